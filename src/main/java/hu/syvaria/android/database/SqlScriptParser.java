package hu.syvaria.android.database;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SqlScriptParser {

    /**
     * <p>Reads SQLite statements from the given InputStream.</p>
     *
     * <p>File parsing preconditions:</p>
     * <ol>
     *   <li>multi-line comments must start in a new line: <code>/* comment</code></li>
     *   <li>comment lines may be indented before <code>/*</code> and <code>{</code></li>
     * </ol>
     *
     * <p><b>Important:</b> the stream will be closed after parsing is completed</p>
     *
     * @param inputStream the file stream
     * @return the parsed SQLite statements
     *
     * @throws IOException if there are IO problems
     */
    public String[] parseStatements( InputStream inputStream ) throws IOException {
        BufferedReader in = new BufferedReader( new InputStreamReader( inputStream, "UTF-8" ) );
        String s = null;
        StringBuilder statementsStringBuilder = new StringBuilder();
        String commentOpening = null;
        while ( true ) {
            s = in.readLine();
            if ( s == null ) {
                break;
            }
            // Trimming lets comment lines be indented, and also strips leading and trailing spaces
            // from statement lines.
            s = s.trim();
            if ( commentOpening == null ) {
                if ( s.startsWith( "/*" ) ) {
                    // A comment opened and closed on one line needs no state; otherwise later
                    // lines are skipped until one ends with the closer.
                    if ( ! s.endsWith( "*/" ) ) {
                        commentOpening = "/*";
                    }
                }
                else if ( s.startsWith( "{" ) ) {
                    if ( ! s.endsWith( "}" ) ) {
                        commentOpening = "{";
                    }
                }
                else if ( ! s.startsWith( "--" ) ) {
                    if ( ! s.equals( "" ) ) {
                        // Lines are joined with a space, so tokens on adjacent lines stay apart.
                        if ( statementsStringBuilder.length() > 0 ) statementsStringBuilder.append( ' ' );
                        statementsStringBuilder.append( s );
                    }
                }
            }
            else if ( commentOpening.equals( "/*" ) ) {
                if ( s.endsWith( "*/" ) ) {
                    commentOpening = null;
                }
            }
            else if ( commentOpening.equals( "{" ) ) {
                if ( s.endsWith( "}" ) ) {
                    commentOpening = null;
                }
            }
        }
        in.close();

        // Every ';' ends a statement, even inside a string literal. Trailing empty parts are
        // dropped: "A;B;" gives ["A","B"], while empty input gives a single empty string.
        String[] statements = statementsStringBuilder.toString().split( ";" );

        return statements;
    }
}
