/*
 * Records each constructed controller in a static field that getInstance returns, which is null
 * before the first one is built. stop and tick have empty bodies, so neither changes anything.
 */
package app.schedule;

import app.core.Ticker;

/**
 * The music ticker of the world, built once with the game and ticked every frame. Stand-in: there
 * are no sound files; the music is started and stopped through Labels when a state is entered,
 * and this controller has nothing of its own playing, so ticking and stopping it do nothing.
 */
public final class MusicController implements Ticker {

    private static MusicController instance;

    public MusicController(CupidGame game, Registry world) {
        instance = this;
    }

    public static MusicController getInstance() {
        return instance;
    }

    public void stop() {
    }

    @Override
    public void tick(long elapsed) {
    }
}
