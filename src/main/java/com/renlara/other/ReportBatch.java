package com.renlara.other;

import java.util.List;

class ReportBatch {
	List<AdEvent> reports;
	transient int retries;
}
