package com.kk.c;

public interface CPopupAdListener {
	void onSucceed();
}
