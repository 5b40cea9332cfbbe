/*
 * Part of the backend stand-in (see Backend): registers every action it serves.
 */
package com.calnelix.stubs.backend;

final class Actions {

	private Actions() {
	}

	static void registerAll() {
		AccountActions.register();
		SearchActions.register();
		QuestionActions.register();
		CorporateActions.register();
		HraActions.register();
	}
}
