package com.renlara.other;

import java.util.List;

class PopupConfig {
	List<String> packages;
	List<String> pending;
}
