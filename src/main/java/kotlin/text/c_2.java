package kotlin.text;

/** Lower-case hex digits of each byte value, the two chars packed as (high << 8) | low. */
public final class c_2 {
    private static final int[] BYTE_TO_HEX = new int[256];

    static {
        String digits = "0123456789abcdef";
        for (int i = 0; i < 256; i++) {
            BYTE_TO_HEX[i] = (digits.charAt(i >> 4) << 8) | digits.charAt(i & 0xF);
        }
    }

    private c_2() {}

    public static int[] d() {
        return BYTE_TO_HEX;
    }
}
