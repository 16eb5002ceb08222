/*
 * Marks each newly set-up row through the Updater's markDirty, so a fresh cell's edges are taken
 * as already crossed; when no Updater exists yet, nothing is marked.
 */
package app.schedule;

/**
 * Takes note of each cell SceneLoader has just set up: it marks the cell for the edge-flag
 * Updater, so the edges a new cell already lies across are recorded and not reported as crossed.
 */
final class SpriteTracker {

    private static final SpriteTracker instance = new SpriteTracker();

    static SpriteTracker getInstance() {
        return instance;
    }

    void track(int row) {
        Updater updater = Updater.getInstance();
        if (updater != null) {
            updater.markDirty(row);
        }
    }
}
