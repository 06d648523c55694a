package converter;

/**
 * Writes an amount in words for check vouchers and checks, the cents as a fraction:
 * 1234.5 gives "One Thousand Two Hundred Thirty-Four and 50/100".
 */
public class NumberToWordsConverter {

    private static final String[] ONES = {"Zero", "One", "Two", "Three", "Four", "Five", "Six",
        "Seven", "Eight", "Nine", "Ten", "Eleven", "Twelve", "Thirteen", "Fourteen", "Fifteen",
        "Sixteen", "Seventeen", "Eighteen", "Nineteen"};
    private static final String[] TENS = {"", "", "Twenty", "Thirty", "Forty", "Fifty", "Sixty",
        "Seventy", "Eighty", "Ninety"};
    private static final String[] SCALES = {"", " Thousand", " Million", " Billion", " Trillion"};

    public static String convert(double amount) {
        long cents = Math.round(amount * 100);
        return words(cents / 100) + " and " + String.format("%02d", cents % 100) + "/100";
    }

    /** Whole number in words, three digits at a time from the highest group down. */
    private static String words(long number) {
        if (number == 0) {
            return ONES[0];
        }
        String result = "";
        for (int scale = 0; number > 0; scale++, number /= 1000) {
            int group = (int) (number % 1000);
            if (group > 0) {
                result = hundreds(group) + SCALES[scale] + (result.isEmpty() ? "" : " " + result);
            }
        }
        return result;
    }

    /** 1 to 999 in words. */
    private static String hundreds(int number) {
        String result = number >= 100 ? ONES[number / 100] + " Hundred" : "";
        number %= 100;
        if (number == 0) {
            return result;
        }
        String rest = number < 20 ? ONES[number] : TENS[number / 10] + (number % 10 == 0 ? "" : "-" + ONES[number % 10]);
        return result.isEmpty() ? rest : result + " " + rest;
    }
}
