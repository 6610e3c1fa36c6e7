package result;

import android.content.Context;

import com.google.zxing.Result;

import display.ResultDisplay;

/**
 * Parses a decoded code into the form the result screen shows.
 */
public final class ResultParser {

    private ResultParser() {
    }

    public static ResultDisplay parseResult(Context context, Result result) {
        if (result == null) return null;
        return new ResultDisplay(com.google.zxing.client.result.ResultParser.parseResult(result));
    }
}
