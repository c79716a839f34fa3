package com.renlara.other;

public class AdSettings {
	Integer activateFlag = 0;
}
