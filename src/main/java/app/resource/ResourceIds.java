/*
 * Fixed resource ids that PhotoAdapter uses for the badge background and overlay images.
 */
package app.resource;

public final class ResourceIds {
    public static final int emptyRes = 2131165501;
    public static final int currentRes = 2131165505;
    public static final int normalRes = 2131165506;
}
