package com.renlara.other;

import java.util.List;

class DeviceInfo {
	List<AppEntry> entries;
}
