package com.renlara.other;

import com.kk.offerwall.other.SharedPrefsStorage;

class ListStore extends SharedPrefsStorage {
}
