/*
 * Asset database helper whose scripts are decrypted before parsing, by installing a
 * DecryptingScriptReader in place of the plain parser.
 */
package hu.syvaria.android.database;

import android.content.Context;

public class EncryptedDatabaseHelper extends AssetDatabaseHelper {

    public EncryptedDatabaseHelper(Context context, String databaseName) {
        super(context, databaseName);
        setScriptParser(new DecryptingScriptReader(context));
    }
}
