/*
 * Holds one process-wide flag that other code reads and sets directly.
 */
package brasaria.android.account;

/**
 * Account state: whether the user center was opened from the menu.
 */
public class Brasaria_Account {

    public static boolean isGoUserCenter_Menu = false;
}
