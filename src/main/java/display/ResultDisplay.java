package display;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;

/**
 * The parsed form of one scanned code, as the result screen shows it: its type and its text.
 */
public class ResultDisplay {

    private final ParsedResult parsed;

    public ResultDisplay(ParsedResult parsed) {
        this.parsed = parsed;
    }

    public ParsedResultType getType() {
        return parsed.getType();
    }

    public String getDisplayText() {
        return parsed.getDisplayResult();
    }
}
