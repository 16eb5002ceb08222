/*
 * Maps a time value on a grid of 2880 to a drawing frame, and turns an animation's end position
 * into one of those grid values. setSlotSelection and setSlotSelectionDefault hold the same branch
 * tree. Each reads the viewport for GameData.pendingRow from CupidGame.instance.world, stores it
 * in the shared GameData.viewport and passes it to Drawing.draw with the chosen frame. adjustSlot
 * draws nothing: it hands the chosen value and GameData.pendingRow to EntrySteps.runAtTime. All
 * three methods read GameData.pendingRow, so it must hold the intended row before any of them is
 * called.
 */
package app.schedule;

import app.core.Drawing;
import app.core.FixedPoint;
import app.core.GameData;
import app.core.MathUtil;

/**
 * Has no fields; every method is static and works through GameData and the world map.
 */
public final class SlotScheduler {

    // Draws the slot frame that matches the given time value.
    public final static void setSlotSelection(long time){

        // Every branch first reads the viewport for GameData.pendingRow into GameData.viewport
        // and then draws. The field is replaced on every call, and only the frame number differs.
        // For multiples of 2880 from 5760 to 100800 the frame is 29 + value / 2880. For example,
        // 8640 / 2880 = 3 gives 32 and 100800 / 2880 = 35 gives 64. Below that, 0 draws 15 and
        // 2880 draws 23.
        WorldMap wm = CupidGame.instance.world;

        // The tree is a binary search over bucket ends 5760, 11520, …, 97920. In each bucket, the
        // exact multiples of 2880 get their own frame. Any other value in the bucket falls to the
        // else leaf, which draws the frame of the bucket's upper end. The top bucket differs and
        // falls back to 15.
        if (time <= 51840)
        {
            // Values up to 51840 split here: above 25920 covers 28800 to 51840, and the rest goes
            // on to the smaller buckets.
            if (time > 25920)
            {
                if (time <= 40320)
                {
                    if (time <= 34560)
                    {
                        if (time == 28800)
                        {
                            GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 39);
                        }
                        else if (time == 31680)
                        {
                            GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 40);
                        }
                        else {
                            // Reached by 34560 itself and by any other value in (25920, 34560],
                            // such as 30000, so a value off the 2880 grid still draws 41.
                            GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 41);
                        }
                    }
                    else if (time == 37440)
                    {
                        GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 42);
                    }
                    else {
                        // Covers 40320 and every other value in (34560, 40320] except 37440.
                        GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 43);
                    }
                }
                else if (time <= 46080)
                {
                    if (time == 43200)
                    {
                        GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 44);
                    }
                    else {
                        // Holds (40320, 46080] without 43200. For example, 46080 / 2880 = 16 gives
                        // 45.
                        GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 45);
                    }
                }
                else if (time == 48960)
                {
                    GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 46);
                }
                else {
                    // Holds (46080, 51840] without 48960; 51840 / 2880 = 18 gives 47.
                    GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 47);
                }
            }
            else if (time > 11520)
            {
                // Separates (11520, 20160] from (20160, 25920].
                if (time <= 20160)
                {
                    if (time == 14400)
                    {
                        GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 34);
                    }
                    else if (time == 17280)
                    {
                        GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 35);
                    }
                    else {
                        // Catches 20160 and anything else in (11520, 20160] other than 14400 and
                        // 17280.
                        GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 36);
                    }
                }
                else if (time == 23040)
                {
                    GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 37);
                }
                else {
                    // Catches 25920 and the rest of (20160, 25920] apart from 23040.
                    GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 38);
                }
            }
            else if (time > 5760)
            {
                // Values in (5760, 11520]; only 8640 gets frame 32.
                if (time == 8640)
                {
                    GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 32);
                }
                else {
                    // 11520 and every other value in (5760, 11520] draw 33.
                    GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 33);
                }
            }
            else if (time == 0)
            {
                // Frame 15 is also what values above 97920 other than 100800 draw, so 0 and such
                // values show the same frame.
                GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 15);
            }
            else if (time == 2880)
            {
                GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 23);
            }
            else {
                // Anything at or below 5760 that is neither 0 nor 2880 lands here, including 5760
                // itself, negative values and values such as 1000. All of them draw 31.
                GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 31);
            }
        }
        else if (time <= 77760)
        {
            // Upper half: 51840 < time <= 77760, narrowed further at 66240 and 60480.
            if (time <= 66240)
            {
                if (time <= 60480)
                {
                    if (time == 54720)
                    {
                        GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 48);
                    }
                    else if (time == 57600)
                    {
                        GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 49);
                    }
                    else {
                        // 60480 and the rest of (51840, 60480], except 54720 and 57600, draw 50.
                        GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 50);
                    }
                }
                else if (time == 63360)
                {
                    GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 51);
                }
                else {
                    // (60480, 66240] without 63360 draws 52; 66240 / 2880 = 23 gives 52.
                    GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 52);
                }
            }
            else if (time <= 72000)
            {
                // (66240, 72000] draws 54 unless the value is exactly 69120.
                if (time == 69120)
                {
                    GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 53);
                }
                else {
                    GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 54);
                }
            }
            else if (time == 74880)
            {
                GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 55);
            }
            else {
                // (72000, 77760] besides 74880 draws 56.
                GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 56);
            }
        }
        else if (time <= 92160)
        {
            // (77760, 92160] is split again at 86400.
            if (time <= 86400)
            {
                if (time == 80640)
                {
                    GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 57);
                }
                else if (time == 83520)
                {
                    GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 58);
                }
                else {
                    // 86400 and the rest of (77760, 86400] draw 59.
                    GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 59);
                }
            }
            else if (time == 89280)
            {
                GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 60);
            }
            else {
                // (86400, 92160] other than 89280 draws 61.
                GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 61);
            }
        }
        else if (time <= 97920)
        {
            // Only (92160, 97920] remains below the top test.
            if (time == 95040)
            {
                GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 62);
            }
            else {
                // 97920 and the other values above 92160 up to it draw 63.
                GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 63);
            }
        }
        else if (time == 100800)
        {
            // 100800 is the only value above 97920 with its own frame: 100800 / 2880 = 35 gives
            // 64.
            GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 64);
        }
        else {
            // Every other value above 97920, such as 103680 or Long.MAX_VALUE, draws 15 instead of
            // a bucket frame.
            GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 15);
        }
    }

    // Picks the time value of the range the animation ended in, depending on the swipe direction.
    public final static void adjustSlot(long animationEndVal, long animationStartVal){
        // animationStartVal works as the direction. Only -2880 and 2880 are handled; any other
        // value, including 0, returns without calling EntrySteps.runAtTime.
        if(animationStartVal == -2880L){
            // Each test builds both limits the same way: MathUtil.scale of a multiple of 28800
            // goes through FixedPoint.toWhole, is multiplied by 2880 and goes back through
            // FixedPoint.fromWhole. The limit from the smaller multiple is the upper one, so a
            // range can match only if the limits fall as the multiple grows. This first range lies
            // between the limits from 0 and 28800 and gives 0 in both directions.
            if(animationEndVal <= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(0L)) * 2880L) && animationEndVal >= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(28800L)) * 2880L)){
                // GameData.pendingRow is read at call time, so it must already name the row the
                // animation belongs to.
                EntrySteps.runAtTime(GameData.pendingRow, 0L);
            }
            else if(animationEndVal <= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(28800L)) * 2880L) && animationEndVal >= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(57600L)) * 2880L)){
                // From the second range on, this direction counts down from 100800 in steps of
                // 2880. Range k, for k from 1 to 17 and lying between the limits from 28800k and
                // 28800(k+1), gives 103680 - 2880k. So k = 1 gives 100800 and k = 17 gives 54720.
                EntrySteps.runAtTime(GameData.pendingRow, 100800L);
            }
            else if(animationEndVal <= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(57600L)) * 2880L) && animationEndVal >= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(86400L)) * 2880L)){
                // Consecutive ranges share a limit. An end value exactly on the limit from 57600
                // passes this test and the one before it, and the earlier test wins, giving
                // 100800.
                EntrySteps.runAtTime(GameData.pendingRow, 97920L);
            }
            else if(animationEndVal <= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(86400L)) * 2880L) && animationEndVal >= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(115200L)) * 2880L)){
                EntrySteps.runAtTime(GameData.pendingRow, 95040L);
            }
            else if(animationEndVal <= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(115200L)) * 2880L) && animationEndVal >= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(144000L)) * 2880L)){
                EntrySteps.runAtTime(GameData.pendingRow, 92160L);
            }
            else if(animationEndVal <= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(144000L)) * 2880L) && animationEndVal >= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(172800L)) * 2880L)){
                EntrySteps.runAtTime(GameData.pendingRow, 89280L);
            }
            else if(animationEndVal <= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(172800L)) * 2880L) && animationEndVal >= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(201600L)) * 2880L)){
                EntrySteps.runAtTime(GameData.pendingRow, 86400L);
            }
            else if(animationEndVal <= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(201600L)) * 2880L) && animationEndVal >= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(230400L)) * 2880L)){
                EntrySteps.runAtTime(GameData.pendingRow, 83520L);
            }
            else if(animationEndVal <= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(230400L)) * 2880L) && animationEndVal >= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(259200L)) * 2880L)){
                EntrySteps.runAtTime(GameData.pendingRow, 80640L);
            }
            else if(animationEndVal <= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(259200L)) * 2880L) && animationEndVal >= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(288000L)) * 2880L)){
                // Range k = 9, between the limits from 259200 and 288000, gives 103680 - 25920 =
                // 77760.
                EntrySteps.runAtTime(GameData.pendingRow, 77760L);
            }
            else if(animationEndVal <= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(288000L)) * 2880L) && animationEndVal >= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(316800L)) * 2880L)){
                EntrySteps.runAtTime(GameData.pendingRow, 74880L);
            }
            else if(animationEndVal <= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(316800L)) * 2880L) && animationEndVal >= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(345600L)) * 2880L)){
                EntrySteps.runAtTime(GameData.pendingRow, 72000L);
            }
            else if(animationEndVal <= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(345600L)) * 2880L) && animationEndVal >= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(374400L)) * 2880L)){
                EntrySteps.runAtTime(GameData.pendingRow, 69120L);
            }
            else if(animationEndVal <= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(374400L)) * 2880L) && animationEndVal >= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(403200L)) * 2880L)){
                EntrySteps.runAtTime(GameData.pendingRow, 66240L);
            }
            else if(animationEndVal <= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(403200L)) * 2880L) && animationEndVal >= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(432000L)) * 2880L)){
                EntrySteps.runAtTime(GameData.pendingRow, 63360L);
            }
            else if(animationEndVal <= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(432000L)) * 2880L) && animationEndVal >= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(460800L)) * 2880L)){
                EntrySteps.runAtTime(GameData.pendingRow, 60480L);
            }
            else if(animationEndVal <= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(460800L)) * 2880L) && animationEndVal >= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(489600L)) * 2880L)){
                EntrySteps.runAtTime(GameData.pendingRow, 57600L);
            }
            else if(animationEndVal <= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(489600L)) * 2880L) && animationEndVal >= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(518400L)) * 2880L)){
                // Last range for this direction, ending at the limit from 518400. An end value
                // past it matches no test, and nothing is called.
                EntrySteps.runAtTime(GameData.pendingRow, 54720L);
            }
        }
        else if(animationStartVal == 2880L){
            // In this direction range k maps straight to 2880k for k from 0 to 17. The two
            // directions therefore give the same value only for range 0.
            if(animationEndVal <= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(0L)) * 2880L) && animationEndVal >= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(28800L)) * 2880L)){
                EntrySteps.runAtTime(GameData.pendingRow, 0L);
            }
            else if(animationEndVal <= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(28800L)) * 2880L) && animationEndVal >= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(57600L)) * 2880L)){
                // Range 1 gives 2880, the grid neighbour of 0, while the same range in the other
                // direction gives 100800.
                EntrySteps.runAtTime(GameData.pendingRow, 2880L);
            }
            else if(animationEndVal <= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(57600L)) * 2880L) && animationEndVal >= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(86400L)) * 2880L)){
                EntrySteps.runAtTime(GameData.pendingRow, 5760L);
            }
            else if(animationEndVal <= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(86400L)) * 2880L) && animationEndVal >= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(115200L)) * 2880L)){
                EntrySteps.runAtTime(GameData.pendingRow, 8640L);
            }
            else if(animationEndVal <= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(115200L)) * 2880L) && animationEndVal >= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(144000L)) * 2880L)){
                // k = 4, between the limits from 115200 and 144000, gives 4 × 2880 = 11520.
                EntrySteps.runAtTime(GameData.pendingRow, 11520L);
            }
            else if(animationEndVal <= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(144000L)) * 2880L) && animationEndVal >= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(172800L)) * 2880L)){
                EntrySteps.runAtTime(GameData.pendingRow, 14400L);
            }
            else if(animationEndVal <= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(172800L)) * 2880L) && animationEndVal >= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(201600L)) * 2880L)){
                EntrySteps.runAtTime(GameData.pendingRow, 17280L);
            }
            else if(animationEndVal <= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(201600L)) * 2880L) && animationEndVal >= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(230400L)) * 2880L)){
                EntrySteps.runAtTime(GameData.pendingRow, 20160L);
            }
            else if(animationEndVal <= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(230400L)) * 2880L) && animationEndVal >= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(259200L)) * 2880L)){
                EntrySteps.runAtTime(GameData.pendingRow, 23040L);
            }
            else if(animationEndVal <= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(259200L)) * 2880L) && animationEndVal >= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(288000L)) * 2880L)){
                EntrySteps.runAtTime(GameData.pendingRow, 25920L);
            }
            else if(animationEndVal <= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(288000L)) * 2880L) && animationEndVal >= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(316800L)) * 2880L)){
                // k = 10 gives 28800. For any k from 1 to 17 the two directions' values add up to
                // 103680, here 28800 + 74880.
                EntrySteps.runAtTime(GameData.pendingRow, 28800L);
            }
            else if(animationEndVal <= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(316800L)) * 2880L) && animationEndVal >= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(345600L)) * 2880L)){
                EntrySteps.runAtTime(GameData.pendingRow, 31680L);
            }
            else if(animationEndVal <= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(345600L)) * 2880L) && animationEndVal >= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(374400L)) * 2880L)){
                EntrySteps.runAtTime(GameData.pendingRow, 34560L);
            }
            else if(animationEndVal <= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(374400L)) * 2880L) && animationEndVal >= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(403200L)) * 2880L)){
                EntrySteps.runAtTime(GameData.pendingRow, 37440L);
            }
            else if(animationEndVal <= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(403200L)) * 2880L) && animationEndVal >= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(432000L)) * 2880L)){
                EntrySteps.runAtTime(GameData.pendingRow, 40320L);
            }
            else if(animationEndVal <= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(432000L)) * 2880L) && animationEndVal >= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(460800L)) * 2880L)){
                EntrySteps.runAtTime(GameData.pendingRow, 43200L);
            }
            else if(animationEndVal <= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(460800L)) * 2880L) && animationEndVal >= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(489600L)) * 2880L)){
                EntrySteps.runAtTime(GameData.pendingRow, 46080L);
            }
            else if(animationEndVal <= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(489600L)) * 2880L) && animationEndVal >= FixedPoint.fromWhole(FixedPoint.toWhole(MathUtil.scale(518400L)) * 2880L)){
                // The last range gives 48960, so this direction never produces a higher value. An
                // end value outside all 18 ranges calls nothing.
                EntrySteps.runAtTime(GameData.pendingRow, 48960L);
            }
        }
    }

    // Same selection as setSlotSelection.
    public final static void setSlotSelectionDefault(long time){

        // The branch tree, constants and frames match setSlotSelection case for case. A change to
        // the mapping has to be made in both, or the two will draw different frames for the same
        // time.
        WorldMap wm = CupidGame.instance.world;

        // Trace for 40320: it is not above 51840 but is above 25920, then at most 40320 but above
        // 34560. It is not 37440, so it reaches the else leaf and draws 43.
        if (time <= 51840)
        {
            if (time > 25920)
            {
                if (time <= 40320)
                {
                    if (time <= 34560)
                    {
                        if (time == 28800)
                        {
                            GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 39);
                        }
                        else if (time == 31680)
                        {
                            GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 40);
                        }
                        else {
                            GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 41);
                        }
                    }
                    else if (time == 37440)
                    {
                        GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 42);
                    }
                    else {
                        GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 43);
                    }
                }
                else if (time <= 46080)
                {
                    // Trace for 45000, which is off the grid: it falls in (40320, 46080] and is
                    // not 43200, so it draws 45, the same frame as 46080.
                    if (time == 43200)
                    {
                        GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 44);
                    }
                    else {
                        GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 45);
                    }
                }
                else if (time == 48960)
                {
                    GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 46);
                }
                else {
                    GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 47);
                }
            }
            else if (time > 11520)
            {
                if (time <= 20160)
                {
                    if (time == 14400)
                    {
                        GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 34);
                    }
                    else if (time == 17280)
                    {
                        GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 35);
                    }
                    else {
                        GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 36);
                    }
                }
                else if (time == 23040)
                {
                    GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 37);
                }
                else {
                    GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 38);
                }
            }
            else if (time > 5760)
            {
                if (time == 8640)
                {
                    GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 32);
                }
                else {
                    GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 33);
                }
            }
            else if (time == 0)
            {
                // Zero is matched exactly. A value between 0 and 2880, such as 100, fails both
                // equality tests and draws 31.
                GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 15);
            }
            else if (time == 2880)
            {
                GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 23);
            }
            else {
                // Negative input also ends here, because every "greater than" test on its path is
                // false.
                GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 31);
            }
        }
        else if (time <= 77760)
        {
            if (time <= 66240)
            {
                if (time <= 60480)
                {
                    if (time == 54720)
                    {
                        GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 48);
                    }
                    else if (time == 57600)
                    {
                        GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 49);
                    }
                    else {
                        GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 50);
                    }
                }
                else if (time == 63360)
                {
                    GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 51);
                }
                else {
                    GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 52);
                }
            }
            else if (time <= 72000)
            {
                if (time == 69120)
                {
                    GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 53);
                }
                else {
                    GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 54);
                }
            }
            else if (time == 74880)
            {
                GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 55);
            }
            else {
                GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 56);
            }
        }
        else if (time <= 92160)
        {
            // Trace for 83520: it is above 77760 and at most 92160, then at most 86400. It is not
            // 80640 but equals 83520, giving 58 = 29 + 83520 / 2880.
            if (time <= 86400)
            {
                if (time == 80640)
                {
                    GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 57);
                }
                else if (time == 83520)
                {
                    GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 58);
                }
                else {
                    GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 59);
                }
            }
            else if (time == 89280)
            {
                GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 60);
            }
            else {
                GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 61);
            }
        }
        else if (time <= 97920)
        {
            if (time == 95040)
            {
                GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 62);
            }
            else {
                GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 63);
            }
        }
        else if (time == 100800)
        {
            // Only this exact value above 97920 reaches frame 64.
            GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 64);
        }
        else {
            // Above 97920, every value except 100800 falls back to frame 15.
            GameData.viewport = wm.getViewport(GameData.pendingRow);	Drawing.draw(wm, GameData.viewport, 15);
        }
    }

}
