/*
 * Holds two int resource ids in public static fields that are not final.
 */
package app.resources;

public final class AnimRes {
    public static int fragment_in = 2130772001;
    public static int fragment_out = 2130772004;
}
