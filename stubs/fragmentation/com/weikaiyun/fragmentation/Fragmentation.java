/* Stand-in for the weikaiyun SFragmentation library (not served here): the global settings the app installs. The
 * four animations are used when a fragment is started on top of another (startChild). */
package com.weikaiyun.fragmentation;

public final class Fragmentation {

    private static volatile Fragmentation sInstance;

    /**
     * In this stub, debug and mode are only stored and read back through the getters, and nothing
     * here draws the library's debug view of the fragment stack.
     */
    private final boolean debug;
    private final int mode;
    private final int enter;
    private final int popExit;
    private final int popEnter;
    private final int exit;

    private Fragmentation(FragmentationBuilder b) {
        debug = b.debug;
        mode = b.mode;
        enter = b.enter;
        popExit = b.popExit;
        popEnter = b.popEnter;
        exit = b.exit;
    }

    public static Fragmentation getDefault() {
        if (sInstance == null) {
            synchronized (Fragmentation.class) {
                if (sInstance == null) sInstance = new Fragmentation(new FragmentationBuilder());
            }
        }
        return sInstance;
    }

    public static FragmentationBuilder builder() {
        return new FragmentationBuilder();
    }

    public boolean isDebug() {
        return debug;
    }

    public int getMode() {
        return mode;
    }

    public int getEnter() {
        return enter;
    }

    public int getPopExit() {
        return popExit;
    }

    public int getPopEnter() {
        return popEnter;
    }

    public int getExit() {
        return exit;
    }

    public static class FragmentationBuilder {
        boolean debug;
        int mode;
        int enter;
        int popExit;
        int popEnter;
        int exit;

        public FragmentationBuilder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public FragmentationBuilder stackViewMode(int mode) {
            this.mode = mode;
            return this;
        }

        public FragmentationBuilder animation(int enter, int popExit, int popEnter, int exit) {
            this.enter = enter;
            this.popExit = popExit;
            this.popEnter = popEnter;
            this.exit = exit;
            return this;
        }

        public Fragmentation install() {
            synchronized (Fragmentation.class) {
                sInstance = new Fragmentation(this);
                return sInstance;
            }
        }
    }
}
