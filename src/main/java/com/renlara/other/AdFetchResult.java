package com.renlara.other;

import java.util.List;

class AdFetchResult {
	List<AdItem> ads;
}
