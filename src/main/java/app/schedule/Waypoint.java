/*
 * One reusable record of a queued pointer point; set overwrites all three fields at once.
 */
package app.schedule;

/**
 * One point of a touch run as WalkController queues it: the raw screen x and y of the pointer and
 * the type, 1 for the start of a run, 2 for a move and 4 for its end.
 */
final class Waypoint {

    int x;
    int y;
    int type;

    void set(int x, int y, int type) {
        this.x = x;
        this.y = y;
        this.type = type;
    }
}
