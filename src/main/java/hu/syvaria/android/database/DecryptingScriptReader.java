package hu.syvaria.android.database;

import android.content.Context;

import hu.syvaria.android.crypto.CryptoUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Parser variant that decrypts the whole asset in memory first, then hands the plain text to the
 * parsing in SqlScriptParser.
 */
public class DecryptingScriptReader extends SqlScriptParser {

    private final Context appContext;

    public DecryptingScriptReader( Context context ) {
        super();
        if ( context == null ) throw new IllegalArgumentException( "context == null" );
        // Keeps the application context rather than the given one, so this reader does not hold on
        // to an Activity.
        this.appContext = context.getApplicationContext();
    }

    /**
     * <p>Reads encrypted SQLite statements from the given InputStream.</p>
     *
     * <p>The whole stream is decrypted first with a key derived from the application's
     * package name, then parsed by {@link SqlScriptParser#parseStatements(InputStream)}.</p>
     *
     * <p><b>Important:</b> the stream will be closed after parsing is completed</p>
     *
     * @param inputStream the file stream
     * @return the parsed SQLite statements
     *
     * @throws IOException if there are IO problems
     */
    @Override
    public String[] parseStatements( InputStream inputStream ) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[ 8192 ];
        int b;

        // read returns -1 only at end of stream; b is the number of bytes actually read, and only
        // that many are copied.
        while ( -1 != (b = inputStream.read( buffer )) ) {
            outputStream.write( buffer, 0, b );
        }
        inputStream.close();

        byte[] encodedData = outputStream.toByteArray();
        CryptoUtil cryptoUtil = new CryptoUtil();
        byte[] data;

        try {
            // The key depends only on the package name, so the asset must be encrypted with this
            // same derivation.
            byte[] passwordBytes = cryptoUtil.md5Hash( appContext.getApplicationContext().getPackageName() );
            data = cryptoUtil.decryptAes( encodedData, passwordBytes );
        }
        catch ( Exception e ) {
            // Crypto failures become unchecked here, so they reach callers outside the IOException
            // contract.
            throw new RuntimeException( e );
        }

        return super.parseStatements( new ByteArrayInputStream( data ) );
    }
}
