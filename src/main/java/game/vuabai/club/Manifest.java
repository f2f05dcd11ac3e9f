package game.vuabai.club;

/**
 * Wrapper class that exposes the Manifest attributes from the main package.
 */
public final class Manifest {
    /**
     * Permission necessary to receive GCM intents.
     */
    public static final class permission {
        /**
         * The name is the package plus ".permission.C2D_MESSAGE", as GCM expects.
         */
        public static final String C2D_MESSAGE = "game.vuabai.club.permission.C2D_MESSAGE";
    }
}
