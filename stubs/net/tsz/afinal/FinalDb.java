// Stands in for afinal's FinalDb (own code): the app only creates it, never uses it.
package net.tsz.afinal;

import android.content.Context;

public class FinalDb {
	private FinalDb() {
	}

	/**
	 * Ignores the context and opens no database, unlike afinal, whose FinalDb.create opens an
	 * SQLite database.
	 */
	public static FinalDb create(Context context) {
		return new FinalDb();
	}
}
