/* Stand-in for the XCL-Charts library (not served here): a dial drawn plainly on a Canvas. */
package org.xclcharts.common;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathHelper {
    private static final MathHelper INSTANCE = new MathHelper();

    public static MathHelper getInstance() {
        return INSTANCE;
    }

    /** v1 / v2 rounded to 10 decimals (0 when v2 is 0). */
    public float div(float v1, float v2) {
        if (v2 == 0f) return 0f;
        return new BigDecimal(Float.toString(v1)).divide(new BigDecimal(Float.toString(v2)), 10, RoundingMode.HALF_UP).floatValue();
    }
}
