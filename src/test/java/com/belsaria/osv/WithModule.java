package com.belsaria.osv;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

/** Test base: the stand-in module, with the sample PLC files, runs for the whole test class. */
abstract class WithModule {

	@BeforeAll
	static void startModule() throws Exception {
		Viewer.startModule(Viewer.MODULE);
	}

	@AfterAll
	static void stopModule() {
		Viewer.stopModule();
	}
}
