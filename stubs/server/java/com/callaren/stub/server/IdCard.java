// Stand-in for the SDK's server: the real-name checks on Chinese resident ID numbers (GB 11643, 18
// characters), and valid numbers for tests.
package com.callaren.stub.server;

import java.util.Calendar;
import java.util.Locale;

public final class IdCard {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private IdCard() {
    }

    /** 17 digits, the right check character and a real birth date not in the future. */
    static boolean isValid(String id) {
        if (!id.matches("\\d{17}[\\dX]") || id.charAt(17) != checkChar(id.substring(0, 17))) {
            return false;
        }
        Calendar birth = birthDate(id);
        return birth != null && !birth.after(Calendar.getInstance());
    }

    private static char checkChar(String first17) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (first17.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK[sum % 11];
    }

    private static Calendar birthDate(String id) {
        try {
            Calendar c = Calendar.getInstance();
            c.setLenient(false);
            c.clear();
            c.set(Integer.parseInt(id.substring(6, 10)), Integer.parseInt(id.substring(10, 12)) - 1,
                    Integer.parseInt(id.substring(12, 14)));
            c.getTimeInMillis();
            return c;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Whole years since the birth date in the number. */
    static int age(String id) {
        Calendar birth = birthDate(id);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        birth.add(Calendar.YEAR, age);
        return now.before(birth) ? age - 1 : age;
    }

    /** "110101********1234" */
    static String mask(String id) {
        return id.isEmpty() ? id : id.substring(0, 6) + "********" + id.substring(14);
    }

    /** A valid number of someone who is the given age today (born a day more than that many years ago). */
    public static String makeForAge(int years) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -years);
        c.add(Calendar.DAY_OF_MONTH, -1);
        String first17 = "110101" + String.format(Locale.US, "%tY%<tm%<td", c) + "123";
        return first17 + checkChar(first17);
    }

    /** 2 to 15 Chinese characters (a middle dot allowed), or 2 to 30 Latin letters and spaces. */
    static boolean isValidName(String name) {
        return name.matches("[\\u4e00-\\u9fa5·]{2,15}") || name.matches("[A-Za-z][A-Za-z ]{1,29}");
    }
}
