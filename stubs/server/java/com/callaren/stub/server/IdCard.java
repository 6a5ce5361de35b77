// Part of the stand-in for the SDK's server (account, sign-in and billing service): the real-name checks.
package com.callaren.stub.server;

import java.util.Calendar;
import java.util.Locale;

/**
 * Chinese resident ID numbers (GB 11643, 18 characters): format and check digit, the birth date they
 * hold, the age it gives, and a masked form for answers. {@link #make(String, String)} builds a valid
 * number for tests.
 */
public final class IdCard {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private IdCard() {
    }

    /**
     * True for 17 digits, a correct check character and a real birth date not in the future.
     */
    public static boolean isValid(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        if (Character.toUpperCase(id.charAt(17)) != checkChar(id.substring(0, 17))) {
            return false;
        }
        Calendar birth = birthDate(id);
        return birth != null && !birth.after(Calendar.getInstance());
    }

    static char checkChar(String first17) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (first17.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK[sum % 11];
    }

    static Calendar birthDate(String id) {
        try {
            int y = Integer.parseInt(id.substring(6, 10));
            int m = Integer.parseInt(id.substring(10, 12));
            int d = Integer.parseInt(id.substring(12, 14));
            Calendar c = Calendar.getInstance();
            c.setLenient(false);
            c.clear();
            c.set(y, m - 1, d);
            c.getTimeInMillis();
            return y < 1900 ? null : c;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Whole years since the birth date in the number, today.
     */
    public static int age(String id) {
        Calendar birth = birthDate(id);
        if (birth == null) {
            return -1;
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    /**
     * "110101********1234": the area code and the last four characters.
     */
    public static String mask(String id) {
        if (id == null || id.length() < 10) {
            return id;
        }
        StringBuilder sb = new StringBuilder(id.substring(0, 6));
        for (int i = 6; i < id.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(id.substring(id.length() - 4)).toString();
    }

    /**
     * A valid number for the birth date (yyyyMMdd) and a 3-digit sequence, area 110101.
     */
    public static String make(String birthDate, String sequence) {
        String first17 = "110101" + birthDate + sequence;
        if (!first17.matches("\\d{17}")) {
            throw new IllegalArgumentException("birthDate yyyyMMdd and a 3-digit sequence expected");
        }
        return first17 + checkChar(first17);
    }

    /**
     * A valid number of someone who is the given age today.
     */
    public static String makeForAge(int years) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -years);
        c.add(Calendar.DAY_OF_MONTH, -1);
        return make(String.format(Locale.US, "%04d%02d%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH)), "123");
    }

    /**
     * A plausible real name: 2 to 15 Chinese characters (a middle dot allowed), or 2 to 30 Latin letters
     * and spaces.
     */
    public static boolean isValidName(String name) {
        return name != null && (name.matches("[\\u4e00-\\u9fa5·]{2,15}") || name.matches("[A-Za-z][A-Za-z ]{1,29}"));
    }
}
