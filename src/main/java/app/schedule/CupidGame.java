/*
 * Runs the game's single canvas. It owns the world Registry and its tickers, switches between
 * numbered screen states, builds and shows the menus, and routes cell events to handlers that
 * update labels, visibility and timers. A state change is queued with queueState, taken by
 * update() on the next frame and handed to Drawing.fadeTo. changeState then tears down audio,
 * tickers and screens and builds the layout for the new state. handleLevelEvent and dispatchCell
 * pick handlers from an event type and the cell's flags; those handlers read and write the shared
 * GameData maps keyed by GameData.pendingRow, walking Registry.slotLists under a depth counter.
 * Menu and soft-button callbacks come back through onButtonPress and onMenuAction, which compare
 * the caller against the item fields to decide what to do.
 */
package app.schedule;

import app.core.Animation;
import app.core.Button;
import app.core.ButtonListener;
import app.core.Cell;
import app.core.Drawing;
import app.core.FixedPoint;
import app.core.GameData;
import app.core.IntList;
import app.core.IntSelector;
import app.core.Clock;
import app.core.Prefs;
import app.scheduler.EventScheduler;
import app.scheduler.ScheduledEvent;
import app.schedule.ui.Displayable;
import app.schedule.ui.Menu;
import app.schedule.ui.MenuItem;
import app.schedule.ui.MenuListener;
import app.schedule.ui.ScoreScreen;
import app.schedule.ui.Slider;
import app.schedule.ui.TextPanel;

import java.io.IOException;
import java.util.Stack;

import platforms.Android.Display;
import platforms.Android.PointerEvent;
import platforms.common.Fonts;
import platforms.common.Labels;

/**
 * Only one instance exists at a time. The constructor is private, and init() either creates the
 * instance or attaches a new Display to the existing one, so every static helper reaches the live
 * game through the instance field.
 */
public final class CupidGame extends GameCanvas implements ButtonListener, MenuListener {

    /**
     * Set by init(). Static handlers such as clampScores and the level-music helpers call through
     * it, so they must not run before init().
     */
    public static CupidGame instance;

    /**
     * The state id treated as gameplay. changeState starts level music and enters the level for
     * it, and update() saves a snapshot when leaving it.
     */
    public static int stateGame = 0;

    /**
     * Top edge of the centred menus, computed once as screenHeight / 5 (480 gives 96) by whichever
     * of createMainMenu or onPointerEvent runs first. It is static, so it survives a re-attach.
     */
    private static int menuTop = -1;
    public static int sessionCount = 0;
    public static int lastSession = 0;
    private static int savedScrollX = 0;
    private static int savedScrollY = 0;

    /**
     * True while changeState runs, from the audio stop until the final pause.
     */
    private static boolean loadingScreen = false;
    /**
     * Snapshot arrays filled by saveGameState and copied back by restoreGameState. Each holds five
     * entries, so the GameData arrays copied into them must not be longer than five, or
     * System.arraycopy throws.
     */
    private static int[] savedPersistentValues = new int[5];
    private static int[] savedDefaultValues = new int[5];
    private MenuItem backButton;
    private TextPanel helpPanel;
    private TextPanel aboutPanel;

    private Menu playScreen;

    private ScoreScreen scoreScreen;

    private Menu levelsMenu;
    private Menu mainMenu;
    private Menu splashMenu;
    private Menu dialogMenu;

    /**
     * Text of the dialog on screen, or null. onMenuAction compares it with texts 115 and 162 to
     * tell the exit dialog from the reset dialog.
     */
    private String pendingDialog;

    private MenuItem playButton;
    private MenuItem continueButton;
    private MenuItem scoresButton;
    private MenuItem helpButton;
    private MenuItem aboutButton;
    private MenuItem resumeButton;
    private MenuItem quitButton;
    private MenuItem restartButton;

    private MenuItem yesButton;
    private MenuItem noButton;
    private MenuItem closeAppButton;
    private Slider volumeSlider;
    private Slider musicSlider;
    private MenuItem resetButton;

    /**
     * Guards the one-time creation of the drawing surface in changeState.
     */
    private boolean surfaceCreated = false;

    /**
     * ScheduledEvent objects pushed here are handed to the EventScheduler at the next update() and
     * then dropped. changeState empties the stack too, so events pushed just before a state change
     * are lost.
     */
    public Stack pageStack = new Stack();

    /**
     * changeState starts level music only when currentLevel differs from pendingLevel, and it
     * picks the track by currentLevel from 1 to 6.
     */
    public int currentLevel = 0;

    public int pendingLevel = 0;

    /**
     * -1 until the first changeState. isMenuState and update() compare against it.
     */
    public int currentState = -1;
    /**
     * -1 means nothing is queued; queueState decides which requests may replace a queued one.
     */
    private int queuedState = -1;

    private boolean stateChanged = false;

    public int scoreHeartsCount = 0;
    public int scoreLovers = 0;

    /**
     * Passed to world.handlePointer with each pointer event that the canvas does not take.
     */
    public int musicColor = 0xffffff;

    /**
     * Set by the back soft button and by requestQuit. update() then steps back one or two screens
     * and clears it.
     */
    private boolean quitRequested = false;

    /**
     * Opaque black in ARGB form.
     */
    private final int backgroundColor = 0xff000000;

    private boolean showIntro = false;

    /**
     * Gates the menu soft button in onButtonPress. markLoaded sets it when a menu state is
     * entered.
     */
    private boolean canRender = true;
    private boolean soundOn = true;

    private boolean needsSplash = false;
    private boolean needsHelp = false;

    /**
     * Set by Restart in the pause menu and cleared by resetGame.
     */
    public boolean loading = false;

    /**
     * The five soft buttons get fixed label texts. onButtonPress tells them apart by identity, not
     * by label.
     */
    private Button menuSoftButton = new Button(Labels.texts[136], Button.ITEM);
    private Button exitSoftButton = new Button(Labels.texts[137], Button.EXIT);
    private Button selectSoftButton = new Button(Labels.texts[138], Button.ITEM);
    private Button backSoftButton = new Button(Labels.texts[96], Button.BACK);
    private Button okSoftButton = new Button(Labels.texts[139], Button.ITEM);

    private Animation pendingAnimation = null;

    // states in which the menus are not offered
    private int[] noMenuStates = GameData.intTables[18];

    /**
     * The root Registry. It is the first ticker added, and currentPage starts as this same object.
     */
    public Registry world = Registry.create();
    private Registry currentPage;

    private SceneLoader sceneLoader;

    /**
     * Order matters here. world goes into tickers first, and currentPage is set to it before the
     * other tickers are built against currentPage. EventScheduler.create must run before
     * getInstance() is added.
     */
    private CupidGame(Display display) {
        super(display);

        // currentPage is the same Registry as world, so handlers that write to currentPage and
        // those that write to world reach the same cells.
        currentPage = world;

        tickers.addElement(world);

        sceneLoader = new SceneLoader(this, world);

        EventScheduler.create(world, this);
        tickers.addElement(new Client(this, currentPage));
        tickers.addElement(new MusicController(this, currentPage));
        tickers.addElement(new TimerTicker(this, currentPage));
        tickers.addElement(new PairStateTicker(this, currentPage));
        tickers.addElement(new Updater(this, currentPage));
        tickers.addElement(EventScheduler.getInstance());
        // ClockController is built on world but is not added to tickers.
        new ClockController(this, world);
    }

    /**
     * Sets the four labels of the cell at pendingRow from its value. A value of 0 puts texts 16,
     * 17, 8 and 9 into slots 0 to 3; any other value puts texts 21, 20, 18 and 19. Reached through
     * event type 3 on cells flagged 50.
     */
    private final void applyHeartMenuLabels() {
        if (((Integer) GameData.values.get(GameData.pendingRow)).intValue() == 0) {
            currentPage.labelOf(GameData.pendingRow).setLabel(1, Labels.texts[17]);
            currentPage.labelOf(GameData.pendingRow).setLabel(0, Labels.texts[16]);
            currentPage.labelOf(GameData.pendingRow).setLabel(3, Labels.texts[9]);
            currentPage.labelOf(GameData.pendingRow).setLabel(2, Labels.texts[8]);
        } else {
            currentPage.labelOf(GameData.pendingRow).setLabel(1, Labels.texts[20]);
            currentPage.labelOf(GameData.pendingRow).setLabel(0, Labels.texts[21]);
            currentPage.labelOf(GameData.pendingRow).setLabel(3, Labels.texts[19]);
            currentPage.labelOf(GameData.pendingRow).setLabel(2, Labels.texts[18]);
        }
    }

    /**
     * Calls ClockController.resetHeart for each entry of slot list 6 except -1 entries, and leaves
     * GameData.pendingMode set to the last entry handled. The depth counter is clamped so it never
     * drops below zero. Reached through event type 2 on cells flagged 50.
     */
    private static void resetHeartCounters() {
        // the depth counter marks the list as being iterated
        IntList list = Registry.slotLists[6];
        Registry.slotDepths[6]++;
        for (int i = 0; i < list.size; i++) {
            if (list.values[i] != -1) {
                // pendingMode is assigned inside the call argument, so it holds the current entry
                // while resetHeart runs.
                ClockController.resetHeart(GameData.pendingMode = list.values[i]);
            }
        }
        Registry.slotDepths[6]--;
        if (Registry.slotDepths[6] < 0) {
            Registry.slotDepths[6] = 0;
        }
    }

    /**
     * Same scheme as applyHeartMenuLabels. Value 0 uses texts 22 and 23; any other value puts 24
     * and 25 into slots 2 and 3, and 21 and 20 into slots 0 and 1, as the other label helpers do.
     * Flag 51.
     */
    private final void applyBubbleMenuLabels() {
        if (((Integer) GameData.values.get(GameData.pendingRow)).intValue() == 0) {
            currentPage.labelOf(GameData.pendingRow).setLabel(1, Labels.texts[23]);
            currentPage.labelOf(GameData.pendingRow).setLabel(0, Labels.texts[22]);
            currentPage.labelOf(GameData.pendingRow).setLabel(3, Labels.texts[9]);
            currentPage.labelOf(GameData.pendingRow).setLabel(2, Labels.texts[8]);
        } else {
            currentPage.labelOf(GameData.pendingRow).setLabel(1, Labels.texts[20]);
            currentPage.labelOf(GameData.pendingRow).setLabel(0, Labels.texts[21]);
            currentPage.labelOf(GameData.pendingRow).setLabel(3, Labels.texts[25]);
            currentPage.labelOf(GameData.pendingRow).setLabel(2, Labels.texts[24]);
        }
    }

    /**
     * Walks slot list 6 the same way resetHeartCounters does, calling resetBubble for each entry.
     */
    private static void resetBubbleCounters() {
        IntList list = Registry.slotLists[6];
        Registry.slotDepths[6]++;
        for (int i = 0; i < list.size; i++) {
            if (list.values[i] != -1) {
                ClockController.resetBubble(GameData.pendingMode = list.values[i]);
            }
        }
        Registry.slotDepths[6]--;
        if (Registry.slotDepths[6] < 0) {
            Registry.slotDepths[6] = 0;
        }
    }

    /**
     * Value 0 uses texts 26 and 27 with 8 and 9; any other value uses 21, 20, 28 and 29. Flag 52.
     */
    private final void applyPetalMenuLabels() {
        if (((Integer) GameData.values.get(GameData.pendingRow)).intValue() == 0) {
            currentPage.labelOf(GameData.pendingRow).setLabel(1, Labels.texts[27]);
            currentPage.labelOf(GameData.pendingRow).setLabel(0, Labels.texts[26]);
            currentPage.labelOf(GameData.pendingRow).setLabel(3, Labels.texts[9]);
            currentPage.labelOf(GameData.pendingRow).setLabel(2, Labels.texts[8]);
        } else {
            currentPage.labelOf(GameData.pendingRow).setLabel(1, Labels.texts[20]);
            currentPage.labelOf(GameData.pendingRow).setLabel(0, Labels.texts[21]);
            currentPage.labelOf(GameData.pendingRow).setLabel(3, Labels.texts[29]);
            currentPage.labelOf(GameData.pendingRow).setLabel(2, Labels.texts[28]);
        }
    }

    /**
     * Walks slot list 6 the same way, calling resetPetal for each entry.
     */
    private static void resetPetalCounters() {
        IntList list = Registry.slotLists[6];
        Registry.slotDepths[6]++;
        for (int i = 0; i < list.size; i++) {
            if (list.values[i] != -1) {
                ClockController.resetPetal(GameData.pendingMode = list.values[i]);
            }
        }
        Registry.slotDepths[6]--;
        if (Registry.slotDepths[6] < 0) {
            Registry.slotDepths[6] = 0;
        }
    }

    /**
     * Redraws every cell in slot list 35, then acts on the value at pendingRow; every branch
     * except 2880 also adds and processes a new cell. Linked cells are written, and an event
     * raised, only when their value actually changes, which stops the chain. For 2880, each cell
     * in list 22 is set to 2880 and hidden through event 6 and updateVisibility. For 5760, list 22
     * is set to 0 and shown. For 11520 and 14400, list 23 is set to 0 or 2880 through event 5. For
     * 8640 no linked cells change, and any other value does nothing.
     */
    private final void updateTransitionForState() {
        if (((Integer) GameData.values.get(GameData.pendingRow)).intValue() == 2880) {
            IntList list = Registry.slotLists[35];
            Registry.slotDepths[35]++;
            for (int i = 0; i < list.size; i++) {
                if (list.values[i] != -1) {
                    GameData.pendingMode = list.values[i];
                    // This redraw of slot list 35 is repeated at the top of every branch.
                    Drawing.drawState(currentPage, GameData.pendingMode);
                }
            }
            Registry.slotDepths[35]--;
            if (Registry.slotDepths[35] < 0) {
                Registry.slotDepths[35] = 0;
            }
            currentPage.labelOf(GameData.pendingRow).setLabel(0, Labels.texts[31]);
            IntList linked = Registry.slotLists[22];
            Registry.slotDepths[22]++;
            for (int i = 0; i < linked.size; i++) {
                if (linked.values[i] != -1) {
                    int cell = GameData.pendingMode = linked.values[i];
                    // Read before the write, so the event below fires only on a real change.
                    // handleLevelEvent restores pendingRow and pendingMode when it returns, so
                    // this loop keeps its place.
                    int previous = (Integer) GameData.values.get(GameData.pendingMode);
                    GameData.values.put(GameData.pendingMode, new Integer(2880));
                    if (previous != 2880) {
                        instance.handleLevelEvent(6, cell);
                    }
                }
            }
            Registry.slotDepths[22]--;
            if (Registry.slotDepths[22] < 0) {
                Registry.slotDepths[22] = 0;
            }
        } else if (((Integer) GameData.values.get(GameData.pendingRow)).intValue() == 5760) {
            IntList list = Registry.slotLists[35];
            Registry.slotDepths[35]++;
            for (int i = 0; i < list.size; i++) {
                if (list.values[i] != -1) {
                    GameData.pendingMode = list.values[i];
                    Drawing.drawState(currentPage, GameData.pendingMode);
                }
            }
            Registry.slotDepths[35]--;
            if (Registry.slotDepths[35] < 0) {
                Registry.slotDepths[35] = 0;
            }
            // The new cell is added to currentPage, and its index goes straight to processEntity,
            // so it is set up within this same call.
            SceneLoader.processEntity(currentPage.addCell(Cell.create(GameData.dataBlocks[68], 54, 9, 358, 210,
                    Clock.originX(), Clock.originY(), Integer.MAX_VALUE, false)));
            currentPage.labelOf(GameData.pendingRow).setLabel(0, Labels.texts[32]);
            IntList linked = Registry.slotLists[22];
            Registry.slotDepths[22]++;
            for (int i = 0; i < linked.size; i++) {
                if (linked.values[i] != -1) {
                    int cell = GameData.pendingMode = linked.values[i];
                    int previous = (Integer) GameData.values.get(GameData.pendingMode);
                    GameData.values.put(GameData.pendingMode, new Integer(0));
                    if (previous != 0) {
                        instance.handleLevelEvent(6, cell);
                    }
                }
            }
            Registry.slotDepths[22]--;
            if (Registry.slotDepths[22] < 0) {
                Registry.slotDepths[22] = 0;
            }
        } else if (((Integer) GameData.values.get(GameData.pendingRow)).intValue() == 8640) {
            IntList list = Registry.slotLists[35];
            Registry.slotDepths[35]++;
            for (int i = 0; i < list.size; i++) {
                if (list.values[i] != -1) {
                    GameData.pendingMode = list.values[i];
                    Drawing.drawState(currentPage, GameData.pendingMode);
                }
            }
            Registry.slotDepths[35]--;
            if (Registry.slotDepths[35] < 0) {
                Registry.slotDepths[35] = 0;
            }
            SceneLoader.processEntity(currentPage.addCell(Cell.create(GameData.dataBlocks[69], 56, 9, 319, 253,
                    Clock.originX(), Clock.originY(), Integer.MAX_VALUE, false)));
            currentPage.labelOf(GameData.pendingRow).setLabel(0, Labels.texts[33]);
        } else if (((Integer) GameData.values.get(GameData.pendingRow)).intValue() == 11520) {
            IntList list = Registry.slotLists[35];
            Registry.slotDepths[35]++;
            for (int i = 0; i < list.size; i++) {
                if (list.values[i] != -1) {
                    GameData.pendingMode = list.values[i];
                    Drawing.drawState(currentPage, GameData.pendingMode);
                }
            }
            Registry.slotDepths[35]--;
            if (Registry.slotDepths[35] < 0) {
                Registry.slotDepths[35] = 0;
            }
            SceneLoader.processEntity(currentPage.addCell(Cell.create(GameData.dataBlocks[70], 57, 9, 170, 230,
                    Clock.originX(), Clock.originY(), Integer.MAX_VALUE, false)));
            currentPage.labelOf(GameData.pendingRow).setLabel(0, Labels.texts[34]);
            IntList linked = Registry.slotLists[23];
            Registry.slotDepths[23]++;
            for (int i = 0; i < linked.size; i++) {
                if (linked.values[i] != -1) {
                    int cell = GameData.pendingMode = linked.values[i];
                    int previous = (Integer) GameData.values.get(GameData.pendingMode);
                    GameData.values.put(GameData.pendingMode, new Integer(0));
                    if (previous != 0) {
                        instance.handleLevelEvent(5, cell);
                    }
                }
            }
            Registry.slotDepths[23]--;
            if (Registry.slotDepths[23] < 0) {
                Registry.slotDepths[23] = 0;
            }
        } else if (((Integer) GameData.values.get(GameData.pendingRow)).intValue() == 14400) {
            IntList list = Registry.slotLists[35];
            Registry.slotDepths[35]++;
            for (int i = 0; i < list.size; i++) {
                if (list.values[i] != -1) {
                    GameData.pendingMode = list.values[i];
                    Drawing.drawState(currentPage, GameData.pendingMode);
                }
            }
            Registry.slotDepths[35]--;
            if (Registry.slotDepths[35] < 0) {
                Registry.slotDepths[35] = 0;
            }
            SceneLoader.processEntity(currentPage.addCell(Cell.create(GameData.dataBlocks[71], 58, 9, 240, 208,
                    Clock.originX(), Clock.originY(), Integer.MAX_VALUE, false)));
            currentPage.labelOf(GameData.pendingRow).setLabel(0, Labels.texts[35]);
            IntList linked = Registry.slotLists[23];
            Registry.slotDepths[23]++;
            for (int i = 0; i < linked.size; i++) {
                if (linked.values[i] != -1) {
                    int cell = GameData.pendingMode = linked.values[i];
                    int previous = (Integer) GameData.values.get(GameData.pendingMode);
                    GameData.values.put(GameData.pendingMode, new Integer(2880));
                    if (previous != 2880) {
                        instance.handleLevelEvent(5, cell);
                    }
                }
            }
            Registry.slotDepths[23]--;
            if (Registry.slotDepths[23] < 0) {
                Registry.slotDepths[23] = 0;
            }
        }
    }

    /**
     * Hides the cell at pendingRow when its value is 2880 and shows it otherwise, leaving
     * GameData.viewport pointing at that cell. Reached through event 6 on cells flagged 22, for
     * instance from updateTransitionForState.
     */
    private final void updateVisibility() {
        if (((Integer) GameData.values.get(GameData.pendingRow)).intValue() == 2880) {
            Drawing.setVisible(GameData.viewport = currentPage.cellAt(GameData.pendingRow), false);
        } else {
            Drawing.setVisible(GameData.viewport = currentPage.cellAt(GameData.pendingRow), true);
        }
    }

    /**
     * Value 0 uses texts 39 and 40 with 8 and 9; any other value uses 21, 20, 41 and 42. Flag 53.
     */
    private final void applyBoxMenuLabels() {
        if (((Integer) GameData.values.get(GameData.pendingRow)).intValue() == 0) {
            currentPage.labelOf(GameData.pendingRow).setLabel(1, Labels.texts[40]);
            currentPage.labelOf(GameData.pendingRow).setLabel(0, Labels.texts[39]);
            currentPage.labelOf(GameData.pendingRow).setLabel(3, Labels.texts[9]);
            currentPage.labelOf(GameData.pendingRow).setLabel(2, Labels.texts[8]);
        } else {
            currentPage.labelOf(GameData.pendingRow).setLabel(1, Labels.texts[20]);
            currentPage.labelOf(GameData.pendingRow).setLabel(0, Labels.texts[21]);
            currentPage.labelOf(GameData.pendingRow).setLabel(3, Labels.texts[42]);
            currentPage.labelOf(GameData.pendingRow).setLabel(2, Labels.texts[41]);
        }
    }

    /**
     * Walks slot list 6 the same way, calling resetBox for each entry.
     */
    private static void resetBoxCounters() {
        IntList list = Registry.slotLists[6];
        Registry.slotDepths[6]++;
        for (int i = 0; i < list.size; i++) {
            if (list.values[i] != -1) {
                ClockController.resetBox(GameData.pendingMode = list.values[i]);
            }
        }
        Registry.slotDepths[6]--;
        if (Registry.slotDepths[6] < 0) {
            Registry.slotDepths[6] = 0;
        }
    }

    /**
     * Value 0 uses texts 43 and 44 with 8 and 9; any other value uses 21, 20, 45 and 46. Flag 55.
     */
    private final void applyRingMenuLabels() {
        if (((Integer) GameData.values.get(GameData.pendingRow)).intValue() == 0) {
            currentPage.labelOf(GameData.pendingRow).setLabel(1, Labels.texts[44]);
            currentPage.labelOf(GameData.pendingRow).setLabel(0, Labels.texts[43]);
            currentPage.labelOf(GameData.pendingRow).setLabel(3, Labels.texts[9]);
            currentPage.labelOf(GameData.pendingRow).setLabel(2, Labels.texts[8]);
        } else {
            currentPage.labelOf(GameData.pendingRow).setLabel(1, Labels.texts[20]);
            currentPage.labelOf(GameData.pendingRow).setLabel(0, Labels.texts[21]);
            currentPage.labelOf(GameData.pendingRow).setLabel(3, Labels.texts[46]);
            currentPage.labelOf(GameData.pendingRow).setLabel(2, Labels.texts[45]);
        }
    }

    /**
     * Walks slot list 6 the same way, calling resetRing for each entry.
     */
    private static void resetRingCounters() {
        IntList list = Registry.slotLists[6];
        Registry.slotDepths[6]++;
        for (int i = 0; i < list.size; i++) {
            if (list.values[i] != -1) {
                ClockController.resetRing(GameData.pendingMode = list.values[i]);
            }
        }
        Registry.slotDepths[6]--;
        if (Registry.slotDepths[6] < 0) {
            Registry.slotDepths[6] = 0;
        }
    }

    /**
     * Applies the same rule as updateVisibility, reached through event 5 on cells flagged 23.
     */
    private final void updateAltVisibility() {
        if (((Integer) GameData.values.get(GameData.pendingRow)).intValue() == 2880) {
            Drawing.setVisible(GameData.viewport = currentPage.cellAt(GameData.pendingRow), false);
        } else {
            Drawing.setVisible(GameData.viewport = currentPage.cellAt(GameData.pendingRow), true);
        }
    }

    /**
     * Unlike the menu label helpers, both branches set the slots in order 0 to 3. Value 0 gives
     * texts 49, 50, 53 and 54; any other value gives 55, 56, 51 and 52. Reached through event 4 on
     * cells flagged 59.
     */
    private final void refreshSoundButton() {
        if (((Integer) GameData.values.get(GameData.pendingRow)).intValue() == 0) {
            currentPage.labelOf(GameData.pendingRow).setLabel(0, Labels.texts[49]);
            currentPage.labelOf(GameData.pendingRow).setLabel(1, Labels.texts[50]);
            currentPage.labelOf(GameData.pendingRow).setLabel(2, Labels.texts[53]);
            currentPage.labelOf(GameData.pendingRow).setLabel(3, Labels.texts[54]);
        } else {
            currentPage.labelOf(GameData.pendingRow).setLabel(0, Labels.texts[55]);
            currentPage.labelOf(GameData.pendingRow).setLabel(1, Labels.texts[56]);
            currentPage.labelOf(GameData.pendingRow).setLabel(2, Labels.texts[51]);
            currentPage.labelOf(GameData.pendingRow).setLabel(3, Labels.texts[52]);
        }
    }

    /**
     * Value 0 uses texts 75 and 76 with 8 and 9; any other value uses 21, 20, 77 and 78. Flag 63.
     */
    private final void applyCandyMenuLabels() {
        if (((Integer) GameData.values.get(GameData.pendingRow)).intValue() == 0) {
            currentPage.labelOf(GameData.pendingRow).setLabel(1, Labels.texts[76]);
            currentPage.labelOf(GameData.pendingRow).setLabel(0, Labels.texts[75]);
            currentPage.labelOf(GameData.pendingRow).setLabel(3, Labels.texts[9]);
            currentPage.labelOf(GameData.pendingRow).setLabel(2, Labels.texts[8]);
        } else {
            currentPage.labelOf(GameData.pendingRow).setLabel(1, Labels.texts[20]);
            currentPage.labelOf(GameData.pendingRow).setLabel(0, Labels.texts[21]);
            currentPage.labelOf(GameData.pendingRow).setLabel(3, Labels.texts[78]);
            currentPage.labelOf(GameData.pendingRow).setLabel(2, Labels.texts[77]);
        }
    }

    /**
     * Walks slot list 6 the same way, calling resetCandy for each entry.
     */
    private static void resetCandyCounters() {
        IntList list = Registry.slotLists[6];
        Registry.slotDepths[6]++;
        for (int i = 0; i < list.size; i++) {
            if (list.values[i] != -1) {
                ClockController.resetCandy(GameData.pendingMode = list.values[i]);
            }
        }
        Registry.slotDepths[6]--;
        if (Registry.slotDepths[6] < 0) {
            Registry.slotDepths[6] = 0;
        }
    }

    /**
     * Writes the cell's value, through FixedPoint.toText, into label 0 of each set child, and text
     * 84 into label 1. Children are read between begin() and end(). pendingMode is restored after
     * the loop, and the childFlags entry for pendingRow is then set to 2880. Reached through event
     * 1 on cells flagged 84.
     */
    private final void refreshChildLabels() {
        int savedMode = GameData.pendingMode;
        IntSelector children = (IntSelector) GameData.children.get(GameData.pendingRow);
        children.begin();
        for (int i = 0; i < children.length(); i++) {
            if (children.isSet(i)) {
                GameData.pendingMode = children.get(i);
                currentPage.labelOf(GameData.pendingMode).setLabel(1, Labels.texts[84]);
                currentPage.labelOf(GameData.pendingMode).setLabel(0, Labels.labelFor(FixedPoint.toText(
                        ((Integer) GameData.values.get(GameData.pendingRow)).intValue())));
            }
        }
        children.end();
        GameData.pendingMode = savedMode;
        GameData.childFlags.put(GameData.pendingRow, new Integer(2880));
    }

    /**
     * Used when currentLevel is 6. Loads sound table 14, resets the view and prepares. The other
     * level helpers differ only in which tables they load.
     */
    private static void startLevelMusicFirst() {
        Labels.loadSounds(GameData.intTables[14]);
        Labels.resetView();
        instance.prepare();
    }

    /**
     * Level 5 loads tables 11 and 12.
     */
    private static void startLevelMusicSecond() {
        Labels.loadSounds(GameData.intTables[11]);
        Labels.loadSounds(GameData.intTables[12]);
        Labels.resetView();
        instance.prepare();
    }

    /**
     * Level 4 loads tables 9 and 10.
     */
    private static void startLevelMusicThird() {
        Labels.loadSounds(GameData.intTables[9]);
        Labels.loadSounds(GameData.intTables[10]);
        Labels.resetView();
        instance.prepare();
    }

    /**
     * Level 3 loads tables 6 and 7.
     */
    private static void startLevelMusicFourth() {
        Labels.loadSounds(GameData.intTables[6]);
        Labels.loadSounds(GameData.intTables[7]);
        Labels.resetView();
        instance.prepare();
    }

    /**
     * Level 2 loads nothing before the reset.
     */
    private static void startLevelMusicFifth() {
        Labels.resetView();
        instance.prepare();
    }

    /**
     * Level 1 follows the same steps as level 2.
     */
    private static void startLevelMusicSixth() {
        Labels.resetView();
        instance.prepare();
    }

    /**
     * Copies the scroll position and both GameData value arrays into the static snapshot, then
     * calls GameData.save. update() runs it when the game state is left. Values written to
     * GameData afterwards do not reach the snapshot until the next call.
     */
    private static final void saveGameState() {
        savedScrollX = scrollX;
        savedScrollY = scrollY;
        System.arraycopy(GameData.persistentValues, 0, savedPersistentValues, 0, GameData.persistentValues.length);
        System.arraycopy(GameData.defaultValues, 0, savedDefaultValues, 0, GameData.defaultValues.length);
        GameData.save();
    }

    /**
     * Copies the snapshot back into the live scroll position and arrays; scrollY goes through
     * setScrollY, while scrollX is assigned directly. It does not call GameData.save, so the
     * restored values persist only if something saves later. Restart in the pause menu calls it
     * right after queueing the current state again.
     */
    private static final void restoreGameState() {
        GameCanvas.scrollX = savedScrollX;
        setScrollY(savedScrollY);
        System.arraycopy(savedPersistentValues, 0, GameData.persistentValues, 0, GameData.persistentValues.length);
        System.arraycopy(savedDefaultValues, 0, GameData.defaultValues, 0, GameData.defaultValues.length);
    }

    /**
     * These screens are rebuilt on demand; update() recreates scoreScreen and helpPanel when they
     * are null, and showDialog() recreates dialogMenu.
     */
    private final void clearScreens() {
        helpPanel = null;
        aboutPanel = null;
        scoreScreen = null;
        levelsMenu = null;
        dialogMenu = null;
    }

    /**
     * Builds a MenuItem in font 0, with font 1 as its second font only when highlighted. It
     * registers this class as the item's listener and appends the item, so every item made here
     * reports to onMenuAction.
     */
    private final MenuItem addMenuItem(Menu menu, String label, boolean highlighted) {
        MenuItem item;
        if (!highlighted) {
            item = new MenuItem(label, Fonts.fonts[0], null);
        } else {
            item = new MenuItem(label, Fonts.fonts[0], Fonts.fonts[1]);
        }
        item.setListener(this);
        menu.add(item);
        return item;
    }

    /**
     * Handles event types 2 and 9 for a world cell by its flags; several flag blocks may fire for
     * one call, in the order written. It sets pendingRow and pendingMode to the cell's world index
     * and does not restore them. Type 9 on flag 13 zeroes the cell's count and places it in state
     * 2. Type 2 on flag 41 hides the cell, clears its switch, and redraws it when its counter is
     * 2880.
     */
    public static final void dispatchCell(int eventType, Cell entry) {
        Registry world = instance.world;
        GameData.pendingRow = GameData.pendingMode = world.indexOf(entry);

        if (entry.hasFlag((short) 13) && eventType == 9) {
            GameData.counts.put(GameData.pendingRow, new Integer(0));
            GameData.viewport = world.cellAt(GameData.pendingRow);
            Drawing.placeCell(world, GameData.viewport, 2);
        }
        if (entry.hasFlag((short) 41) && eventType == 2) {
            Drawing.setVisible(GameData.viewport = world.cellAt(GameData.pendingRow), false);
            GameData.switches.put(GameData.pendingRow, new Integer(0));
            if (((Integer) GameData.counters.get(GameData.pendingRow)).intValue() == 2880) {
                Drawing.drawState(world, GameData.pendingRow);
            }
        }
        if (entry.hasFlag((short) 46) && eventType == 2) {
            Drawing.drawState(world, GameData.pendingRow);
        }
        if (entry.hasFlag((short) 86) && eventType == 2) {
            Drawing.setVisible(GameData.viewport = world.cellAt(GameData.pendingRow), false);
        }
        // Type 9 on flag 86 redraws the cell and links every entry of slot list 87 to this cell's
        // group.
        if (entry.hasFlag((short) 86) && eventType == 9) {
            Drawing.drawState(world, GameData.pendingRow);
            IntList list = Registry.slotLists[87];
            Registry.slotDepths[87]++;
            for (int i = 0; i < list.size; i++) {
                if (list.values[i] != -1) {
                    ClockController.linkGroup(GameData.pendingMode = list.values[i],
                            ((Integer) GameData.groups.get(GameData.pendingRow)).intValue());
                }
            }
            Registry.slotDepths[87]--;
            if (Registry.slotDepths[87] < 0) {
                Registry.slotDepths[87] = 0;
            }
        }
        // Type 2 on flag 88 places the cell in state 68 and spawns a child cell from data block
        // 75, centred on it and set in front. The child joins this cell's slot list and group.
        if (entry.hasFlag((short) 88) && eventType == 2) {
            GameData.viewport = world.cellAt(GameData.pendingRow);
            Drawing.placeCell(world, GameData.viewport, 68);
            int slotIndex = world.addCell(Cell.create(GameData.dataBlocks[75], 89, 2, 52, 52,
                    Clock.originX(), Clock.originY(), Integer.MAX_VALUE, false));
            // keep the current selection while the new cell is set up
            int savedRow = GameData.pendingRow;
            int savedSlot = GameData.pendingSlot;
            int savedMode = GameData.pendingMode;
            // From here, pendingSlot names the source cell, while pendingRow and pendingMode name
            // the new one; the position code below relies on this.
            GameData.pendingSlot = GameData.pendingRow;
            GameData.pendingRow = slotIndex;
            GameData.pendingMode = slotIndex;

            SceneLoader.processEntity(slotIndex);

            // Centres the new cell on the source. Half of each scale is computed as 2880 * scale /
            // 5760 in long arithmetic, then 2880 is added. For a source at x 10000 with scaleX
            // 5760 and a new cell with scaleX 1152, x = 10000 + 2880 - 576 + 2880 = 15176.
            Drawing.moveTo(GameData.viewport = world.cellAt(GameData.pendingRow),
                    (int) (Clock.xOf(world, GameData.pendingSlot) + 2880L * Clock.scaleX(world, GameData.pendingSlot) / 5760L
                    - 2880L * Clock.scaleX(world, GameData.pendingRow) / 5760L + 2880L),
                    (int) (Clock.yOf(world, GameData.pendingSlot) + 2880L * Clock.scaleY(world, GameData.pendingSlot) / 5760L
                    - 2880L * Clock.scaleY(world, GameData.pendingRow) / 5760L + 2880L));
            // The new cell's depth is the source's depth plus 2880.
            Drawing.setDepth(world, GameData.viewport, (int) (Clock.depthOf(world, GameData.pendingSlot) + 2880L), true);

            IntSelector slotList = (IntSelector) GameData.slots.get(GameData.pendingSlot);
            // copy a shared list before adding to it
            if (slotList.size > 0) {
                GameData.slots.put(GameData.pendingSlot, slotList.clone());
                // Re-read after the put, so the add below goes into the copy. An empty list gets
                // no copy and is added to in place.
                slotList = (IntSelector) GameData.slots.get(GameData.pendingSlot);
            }
            slotList.add(GameData.pendingRow);

            // Gives the new cell its own Integer holding the source's group value.
            GameData.groups.put(GameData.pendingRow, new Integer(((Integer) GameData.groups.get(GameData.pendingSlot)).intValue()));

            // Restores the saved selection, so the spawn loop works from the source cell again.
            GameData.pendingRow = savedRow;
            GameData.pendingSlot = savedSlot;
            GameData.pendingMode = savedMode;
            IntList list = Registry.slotLists[84];
            Registry.slotDepths[84]++;
            for (int i = 0; i < list.size; i++) {
                if (list.values[i] != -1) {
                    // Spawns each entry of slot list 84 with the source's group at the source's
                    // centre: x + scaleX / 2 + 2880, and likewise for y.
                    ClockController.spawnAt(GameData.pendingMode = list.values[i],
                            ((Integer) GameData.groups.get(GameData.pendingRow)).intValue(),
                            (int) (Clock.xOf(world, GameData.pendingRow) + 2880L * Clock.scaleX(world, GameData.pendingRow) / 5760L + 2880L),
                            (int) (Clock.yOf(world, GameData.pendingRow) + 2880L * Clock.scaleY(world, GameData.pendingRow) / 5760L + 2880L));
                }
            }
            Registry.slotDepths[84]--;
            if (Registry.slotDepths[84] < 0) {
                Registry.slotDepths[84] = 0;
            }
        }
        if (entry.hasFlag((short) 89) && eventType == 2) {
            Drawing.setVisible(GameData.viewport = world.cellAt(GameData.pendingRow), false);
        }
        // Type 9 on flag 89 redraws the cell and hides every cell in slot list 84.
        if (entry.hasFlag((short) 89) && eventType == 9) {
            Drawing.drawState(world, GameData.pendingRow);
            IntList list = Registry.slotLists[84];
            Registry.slotDepths[84]++;
            for (int i = 0; i < list.size; i++) {
                if (list.values[i] != -1) {
                    GameData.pendingMode = list.values[i];
                    Drawing.setVisible(GameData.viewport = world.cellAt(GameData.pendingMode), false);
                }
            }
            Registry.slotDepths[84]--;
            if (Registry.slotDepths[84] < 0) {
                Registry.slotDepths[84] = 0;
            }
        }
        // Type 2 on flag 90 notifies every entry in slot list 83 of this cell's group.
        if (entry.hasFlag((short) 90) && eventType == 2) {
            IntList list = Registry.slotLists[83];
            Registry.slotDepths[83]++;
            for (int i = 0; i < list.size; i++) {
                if (list.values[i] != -1) {
                    ClockController.notifyGroup(GameData.pendingMode = list.values[i],
                            ((Integer) GameData.groups.get(GameData.pendingRow)).intValue());
                }
            }
            Registry.slotDepths[83]--;
            if (Registry.slotDepths[83] < 0) {
                Registry.slotDepths[83] = 0;
            }
        }
    }

    /**
     * Builds or clears the dialog menu, 80% of the screen wide, and fills it with the text and the
     * two answer items. After layout the menu is centred; for a 480-high screen and a 200-high
     * menu, y is 140. Storing the text in pendingDialog is what routes the answer in onMenuAction;
     * the caller still has to show dialogMenu.
     */
    private final void showDialog(String text) {
        if (dialogMenu == null) {
            dialogMenu = new Menu(0, 0, GameCanvas.screenWidth * 8 / 10, GameCanvas.screenHeight, 2, 1, 7, instance, Fonts.fonts[0]);
        } else {
            dialogMenu.clear();
        }
        dialogMenu.add(new MenuItem(text, Fonts.fonts[0]));

        this.yesButton = addMenuItem(dialogMenu, Labels.texts[127], true);
        yesButton.setEnabled(false);
        this.noButton = addMenuItem(dialogMenu, Labels.texts[128], true);
        noButton.setEnabled(false);
        dialogMenu.layout();
        dialogMenu.setY((GameCanvas.screenHeight - dialogMenu.getHeight()) / 2);
        dialogMenu.setX((GameCanvas.screenWidth - dialogMenu.getWidth()) / 2);
        pendingDialog = text;
    }

    /**
     * Rebuilt each time changeState runs createTitleMenu, and lazily by update() if it is null.
     */
    private final void createScoreScreen() {
        scoreScreen = new ScoreScreen(GameCanvas.screenWidth, GameCanvas.screenHeight, instance(), Fonts.fonts[0]);
    }

    private final void createHelpScreen() {
        String text[] = new String[7];
        text[0] = "Love is in the air";
        text[1] = "";
        text[2] = "Help cupid hit the hearts";
        text[3] = " and bring the two lovers ";
        text[4] = "together";
        text[5] = "";
        text[6] = "Created by sample-studio.example";

        helpPanel = new TextPanel(GameCanvas.screenWidth, GameCanvas.screenHeight, text, instance, Fonts.fonts[0]);
        aboutPanel = new TextPanel(GameCanvas.screenWidth, GameCanvas.screenHeight, new String[] {text[0], text[5], text[6]}, instance, Fonts.fonts[0]);
    }

    /**
     * Builds the pause menu, three quarters of the screen wide from x = width / 8 and spanning
     * menuTop to height - menuTop, then centres it after layout. For an 800-high screen, menuTop
     * is 160 and the area is 480 high. The sliders are the objects initControls built, and
     * levelsMenu holds the same ones.
     */
    private final void createMainMenu() {
        if (menuTop < 0) {
            menuTop = screenHeight / 5;
        }
        mainMenu = new Menu(GameCanvas.screenWidth / 8,
                            menuTop,
                            GameCanvas.screenWidth - GameCanvas.screenWidth / 4,
                            GameCanvas.screenHeight - menuTop * 2,
                            2,
                            1,
                            7,
                            this,
                            Fonts.fonts[0]);

        resumeButton = addMenuItem(mainMenu, Labels.texts[123], false);

        mainMenu.add(volumeSlider);
        mainMenu.add(musicSlider);

        restartButton = addMenuItem(mainMenu, Labels.texts[124], false);
        quitButton = addMenuItem(mainMenu, Labels.texts[125], false);
        closeAppButton = addMenuItem(mainMenu, Labels.texts[137], false);
        mainMenu.layout();
        mainMenu.setY((GameCanvas.screenHeight - mainMenu.getHeight()) / 2);
        mainMenu.setX((GameCanvas.screenWidth - mainMenu.getWidth()) / 2);
        mainMenu.setListener(this);
    }

    private final void createSplashMenu() {
        // The splash menu holds only menuSoftButton. Pressing it opens the main menu when the current
        // state allows menus.
        splashMenu = new Menu(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 3, 2, 0, instance, Fonts.fonts[0]);
        splashMenu.addButton(menuSoftButton);
        splashMenu.setFocus(menuSoftButton);
        splashMenu.resetScroll();
        splashMenu.focusFirst();
        splashMenu.setListener(this);
    }

    /**
     * The title menu (playScreen), shown over state 3 when it is entered from home (changeState):
     * Play, Options (continueButton, which opens levelsMenu), Scores, Help and About. levelsMenu
     * holds the two shared sliders, the reset item (resetButton) and Back. Texts 130 to 135 are
     * their labels. It also builds the screens those items open, which clearScreens() dropped.
     */
    private final void createTitleMenu() {
        // Uses the same geometry as the pause menu, so menuTop must already be set. changeState
        // calls createMainMenu first, which sets it.
        playScreen = new Menu(GameCanvas.screenWidth / 8, menuTop, GameCanvas.screenWidth - GameCanvas.screenWidth / 4,
                GameCanvas.screenHeight - menuTop * 2, 2, 1, 7, this, Fonts.fonts[0]);
        playButton = addMenuItem(playScreen, Labels.texts[130], false);
        continueButton = addMenuItem(playScreen, Labels.texts[131], false);
        scoresButton = addMenuItem(playScreen, Labels.texts[132], false);
        helpButton = addMenuItem(playScreen, Labels.texts[133], false);
        aboutButton = addMenuItem(playScreen, Labels.texts[134], false);
        playScreen.layout();
        playScreen.setY((GameCanvas.screenHeight - playScreen.getHeight()) / 2);
        playScreen.setX((GameCanvas.screenWidth - playScreen.getWidth()) / 2);
        playScreen.setListener(this);

        // levelsMenu holds the same slider objects as the pause menu; continueButton enables them
        // before showing it.
        levelsMenu = new Menu(GameCanvas.screenWidth / 8, menuTop, GameCanvas.screenWidth - GameCanvas.screenWidth / 4,
                GameCanvas.screenHeight - menuTop * 2, 2, 1, 7, this, Fonts.fonts[0]);
        levelsMenu.add(volumeSlider);
        levelsMenu.add(musicSlider);
        levelsMenu.add(resetButton);
        backButton = addMenuItem(levelsMenu, Labels.texts[135], false);
        levelsMenu.layout();
        levelsMenu.setY((GameCanvas.screenHeight - levelsMenu.getHeight()) / 2);
        levelsMenu.setX((GameCanvas.screenWidth - levelsMenu.getWidth()) / 2);
        levelsMenu.setListener(this);

        // Rebuilt here because clearScreens, which runs just before this in changeState, dropped
        // them.
        createHelpScreen();
        createScoreScreen();
    }

    // true unless the current state is one of the excluded states
    private final boolean isMenuState() {
        boolean showMenu = false;
        // Returns false on the first match, so an empty table lets every state show menus.
        for (int i = 0; i < noMenuStates.length; i++) {
            if (noMenuStates[i] == currentState) {
                return showMenu;
            }
        }
        showMenu = true;
        return showMenu;
    }

    private void markLoaded() {
        canRender = true;
    }

    /**
     * Creates the single instance on the first call. Later calls keep the existing game state and
     * only attach the new Display.
     */
    public static void init(Display display) {
        if (instance == null) {
            instance = new CupidGame(display);
        } else {
            instance.attach(display);
        }
    }

    public static final CupidGame instance() {
        return instance;
    }

    /**
     * Reads the selection of the cell at pendingRow and selects exactly one of slot lists 53, 55
     * and 63 with 2880, setting the other two to 0. Selection 2880 picks list 53 and stores value
     * 0; 5760 picks list 55 and stores 2880; 8640 picks list 63 and leaves the value alone. Any
     * other selection changes nothing. Reached through event 12 on cells flagged 6.
     */
    private static void applyLoveTimers() {
        if (((Integer) GameData.selections.get(GameData.pendingRow)).intValue() == 2880) {
            IntList list = Registry.slotLists[53];
            Registry.slotDepths[53]++;
            for (int i = 0; i < list.size; i++) {
                if (list.values[i] != -1) {
                    ClockController.setSelected(GameData.pendingMode = list.values[i], 2880L);
                }
            }
            Registry.slotDepths[53]--;
            if (Registry.slotDepths[53] < 0) {
                Registry.slotDepths[53] = 0;
            }
            list = Registry.slotLists[55];
            Registry.slotDepths[55]++;
            for (int i = 0; i < list.size; i++) {
                if (list.values[i] != -1) {
                    ClockController.setSelected(GameData.pendingMode = list.values[i], 0L);
                }
            }
            Registry.slotDepths[55]--;
            if (Registry.slotDepths[55] < 0) {
                Registry.slotDepths[55] = 0;
            }
            list = Registry.slotLists[63];
            Registry.slotDepths[63]++;
            for (int i = 0; i < list.size; i++) {
                if (list.values[i] != -1) {
                    ClockController.setSelected(GameData.pendingMode = list.values[i], 0L);
                }
            }
            Registry.slotDepths[63]--;
            if (Registry.slotDepths[63] < 0) {
                Registry.slotDepths[63] = 0;
            }
            // Stored without raising an event, unlike the linked writes in
            // updateTransitionForState.
            GameData.values.put(GameData.pendingRow, new Integer(0));
        } else if (((Integer) GameData.selections.get(GameData.pendingRow)).intValue() == 5760) {
            IntList list = Registry.slotLists[53];
            Registry.slotDepths[53]++;
            for (int i = 0; i < list.size; i++) {
                if (list.values[i] != -1) {
                    ClockController.setSelected(GameData.pendingMode = list.values[i], 0L);
                }
            }
            Registry.slotDepths[53]--;
            if (Registry.slotDepths[53] < 0) {
                Registry.slotDepths[53] = 0;
            }
            list = Registry.slotLists[55];
            Registry.slotDepths[55]++;
            for (int i = 0; i < list.size; i++) {
                if (list.values[i] != -1) {
                    ClockController.setSelected(GameData.pendingMode = list.values[i], 2880L);
                }
            }
            Registry.slotDepths[55]--;
            if (Registry.slotDepths[55] < 0) {
                Registry.slotDepths[55] = 0;
            }
            list = Registry.slotLists[63];
            Registry.slotDepths[63]++;
            for (int i = 0; i < list.size; i++) {
                if (list.values[i] != -1) {
                    ClockController.setSelected(GameData.pendingMode = list.values[i], 0L);
                }
            }
            Registry.slotDepths[63]--;
            if (Registry.slotDepths[63] < 0) {
                Registry.slotDepths[63] = 0;
            }
            GameData.values.put(GameData.pendingRow, new Integer(2880));
        } else if (((Integer) GameData.selections.get(GameData.pendingRow)).intValue() == 8640) {
            IntList list = Registry.slotLists[53];
            Registry.slotDepths[53]++;
            for (int i = 0; i < list.size; i++) {
                if (list.values[i] != -1) {
                    ClockController.setSelected(GameData.pendingMode = list.values[i], 0L);
                }
            }
            Registry.slotDepths[53]--;
            if (Registry.slotDepths[53] < 0) {
                Registry.slotDepths[53] = 0;
            }
            list = Registry.slotLists[55];
            Registry.slotDepths[55]++;
            for (int i = 0; i < list.size; i++) {
                if (list.values[i] != -1) {
                    ClockController.setSelected(GameData.pendingMode = list.values[i], 0L);
                }
            }
            Registry.slotDepths[55]--;
            if (Registry.slotDepths[55] < 0) {
                Registry.slotDepths[55] = 0;
            }
            list = Registry.slotLists[63];
            Registry.slotDepths[63]++;
            for (int i = 0; i < list.size; i++) {
                if (list.values[i] != -1) {
                    ClockController.setSelected(GameData.pendingMode = list.values[i], 2880L);
                }
            }
            Registry.slotDepths[63]--;
            if (Registry.slotDepths[63] < 0) {
                Registry.slotDepths[63] = 0;
            }
        }
    }

    /**
     * Reached through event 11 on cells flagged 12. A switch of 0 sets the cell's counter to
     * 1152000 and the active value of every entry in slot list 16 to 0; any other switch sets the
     * counter to 720000 and the active value to 2880.
     */
    private static void applyHeartTimers() {
        if (((Integer) GameData.switches.get(GameData.pendingRow)).intValue() == 0) {
            GameData.counters.put(GameData.pendingRow, new Integer(1152000));
            IntList list = Registry.slotLists[16];
            Registry.slotDepths[16]++;
            for (int i = 0; i < list.size; i++) {
                if (list.values[i] != -1) {
                    ClockController.setActive(GameData.pendingMode = list.values[i], 0L);
                }
            }
            Registry.slotDepths[16]--;
            if (Registry.slotDepths[16] < 0) {
                Registry.slotDepths[16] = 0;
            }
        } else {
            GameData.counters.put(GameData.pendingRow, new Integer(720000));
            IntList list = Registry.slotLists[16];
            Registry.slotDepths[16]++;
            for (int i = 0; i < list.size; i++) {
                if (list.values[i] != -1) {
                    ClockController.setActive(GameData.pendingMode = list.values[i], 2880L);
                }
            }
            Registry.slotDepths[16]--;
            if (Registry.slotDepths[16] < 0) {
                Registry.slotDepths[16] = 0;
            }
        }
    }

    /**
     * Maps the slot value of the cell at pendingRow to a placement state. 0 gives 15 and 2880
     * gives 2; from 5760 to 48960, each further step of 2880 gives 9, then 16 through 30, so 11520
     * places the cell in state 17. Values off this grid leave the cell as it is. Reached through
     * event 10 on cells flagged 38.
     */
    private final void updateScoreLimits() {
        if (((Integer) GameData.slots.get(GameData.pendingRow)).intValue() == 0) {
            GameData.viewport = currentPage.cellAt(GameData.pendingRow);
            Drawing.placeCell(currentPage, GameData.viewport, 15);
        } else if (((Integer) GameData.slots.get(GameData.pendingRow)).intValue() == 2880) {
            GameData.viewport = currentPage.cellAt(GameData.pendingRow);
            Drawing.placeCell(currentPage, GameData.viewport, 2);
        } else if (((Integer) GameData.slots.get(GameData.pendingRow)).intValue() == 5760) {
            GameData.viewport = currentPage.cellAt(GameData.pendingRow);
            Drawing.placeCell(currentPage, GameData.viewport, 9);
        } else if (((Integer) GameData.slots.get(GameData.pendingRow)).intValue() == 8640) {
            GameData.viewport = currentPage.cellAt(GameData.pendingRow);
            Drawing.placeCell(currentPage, GameData.viewport, 16);
        } else if (((Integer) GameData.slots.get(GameData.pendingRow)).intValue() == 11520) {
            GameData.viewport = currentPage.cellAt(GameData.pendingRow);
            Drawing.placeCell(currentPage, GameData.viewport, 17);
        } else if (((Integer) GameData.slots.get(GameData.pendingRow)).intValue() == 14400) {
            GameData.viewport = currentPage.cellAt(GameData.pendingRow);
            Drawing.placeCell(currentPage, GameData.viewport, 18);
        } else if (((Integer) GameData.slots.get(GameData.pendingRow)).intValue() == 17280) {
            GameData.viewport = currentPage.cellAt(GameData.pendingRow);
            Drawing.placeCell(currentPage, GameData.viewport, 19);
        } else if (((Integer) GameData.slots.get(GameData.pendingRow)).intValue() == 20160) {
            GameData.viewport = currentPage.cellAt(GameData.pendingRow);
            Drawing.placeCell(currentPage, GameData.viewport, 20);
        } else if (((Integer) GameData.slots.get(GameData.pendingRow)).intValue() == 23040) {
            GameData.viewport = currentPage.cellAt(GameData.pendingRow);
            Drawing.placeCell(currentPage, GameData.viewport, 21);
        } else if (((Integer) GameData.slots.get(GameData.pendingRow)).intValue() == 25920) {
            GameData.viewport = currentPage.cellAt(GameData.pendingRow);
            Drawing.placeCell(currentPage, GameData.viewport, 22);
        } else if (((Integer) GameData.slots.get(GameData.pendingRow)).intValue() == 28800) {
            GameData.viewport = currentPage.cellAt(GameData.pendingRow);
            Drawing.placeCell(currentPage, GameData.viewport, 23);
        } else if (((Integer) GameData.slots.get(GameData.pendingRow)).intValue() == 31680) {
            GameData.viewport = currentPage.cellAt(GameData.pendingRow);
            Drawing.placeCell(currentPage, GameData.viewport, 24);
        } else if (((Integer) GameData.slots.get(GameData.pendingRow)).intValue() == 34560) {
            GameData.viewport = currentPage.cellAt(GameData.pendingRow);
            Drawing.placeCell(currentPage, GameData.viewport, 25);
        } else if (((Integer) GameData.slots.get(GameData.pendingRow)).intValue() == 37440) {
            GameData.viewport = currentPage.cellAt(GameData.pendingRow);
            Drawing.placeCell(currentPage, GameData.viewport, 26);
        } else if (((Integer) GameData.slots.get(GameData.pendingRow)).intValue() == 40320) {
            GameData.viewport = currentPage.cellAt(GameData.pendingRow);
            Drawing.placeCell(currentPage, GameData.viewport, 27);
        } else if (((Integer) GameData.slots.get(GameData.pendingRow)).intValue() == 43200) {
            GameData.viewport = currentPage.cellAt(GameData.pendingRow);
            Drawing.placeCell(currentPage, GameData.viewport, 28);
        } else if (((Integer) GameData.slots.get(GameData.pendingRow)).intValue() == 46080) {
            GameData.viewport = currentPage.cellAt(GameData.pendingRow);
            Drawing.placeCell(currentPage, GameData.viewport, 29);
        } else if (((Integer) GameData.slots.get(GameData.pendingRow)).intValue() == 48960) {
            GameData.viewport = currentPage.cellAt(GameData.pendingRow);
            Drawing.placeCell(currentPage, GameData.viewport, 30);
        }
    }

    /**
     * Reached through event 9 on cells flagged 41. It redraws only when the counter is 2880 and
     * the switch is 0, the same counter test the type 2 flag 41 block in dispatchCell uses after
     * clearing the switch.
     */
    private final void updateHeartLimits() {
        if (((Integer) GameData.counters.get(GameData.pendingRow)).intValue() == 2880
                && ((Integer) GameData.switches.get(GameData.pendingRow)).intValue() == 0) {
            Drawing.drawState(currentPage, GameData.pendingRow);
        }
    }

    /**
     * Keeps the value of the cell at pendingRow between 172800 and 1209600, raising event 8 for
     * the cell when the value moves. That event comes back here on flag 42, finds the value in
     * range, and stops; a value of 100000 becomes 172800 after one extra call. Values already in
     * range are not touched.
     */
    private static void clampScores() {
        if (((Integer) GameData.values.get(GameData.pendingRow)).intValue() < 172800) {
            int cell = GameData.pendingRow;
            int previous = (Integer) GameData.values.get(GameData.pendingRow);
            GameData.values.put(GameData.pendingRow, new Integer(172800));
            if (previous != 172800) {
                instance.handleLevelEvent(8, cell);
            }
        } else if (((Integer) GameData.values.get(GameData.pendingRow)).intValue() > 1209600) {
            int cell = GameData.pendingRow;
            int previous = (Integer) GameData.values.get(GameData.pendingRow);
            GameData.values.put(GameData.pendingRow, new Integer(1209600));
            if (previous != 1209600) {
                instance.handleLevelEvent(8, cell);
            }
        }
    }

    /**
     * menuSoftButton acts only in a menu state and after markLoaded(). Before showing the main menu,
     * it resyncs the sliders from Prefs as volume / 25, so 75 gives index 3 and 60 gives index 2.
     */
    @Override
    public final void onButtonPress(Button button) {
        if (button == exitSoftButton) {
            // Asks for exit confirmation through the yes/no dialog; onMenuAction handles the
            // answer.
            showDialog(Labels.texts[115]);
            show(dialogMenu);
        } else if (button == selectSoftButton || button == okSoftButton) {
            // Assumes the top displayable is a Menu. With nothing selected, the press is ignored.
            MenuItem item = ((Menu) currentDisplayable()).selected();
            if (item != null) {
                item.press(MenuItem.ACTIVATE);
            }
        } else if (button == backSoftButton) {
            // Only sets the flag; update() performs the step back on the next frame. A failed
            // Prefs save is ignored.
            quitRequested = true;
            try {
                Prefs.save();
            } catch (IOException ex) {
            }
        } else if (button == menuSoftButton && isMenuState()) {
            if (canRender) {
                // The slider writes are wrapped in beginLoading and endLoading.
                Labels.beginLoading();
                if (musicSlider != null) {
                    musicSlider.setValue(Prefs.musicVolume() / 25);
                }
                if (volumeSlider != null) {
                    volumeSlider.setValue(Prefs.soundVolume() / 25);
                }
                Labels.endLoading();
                show(mainMenu);
            }
        }
    }

    /**
     * While a dialog is pending, every callback goes to the dialog branch and clears
     * pendingDialog, even one from an item that is neither answer. Otherwise most items act only
     * on MenuItem.ACTIVATE. The sliders, the close item and the reset item act on any action.
     */
    @Override
    public final void onMenuAction(MenuItem element, int actionId) {
        // equals is called on the label text, so a null pendingDialog simply fails both tests.
        if (Labels.texts[115].equals(pendingDialog)) {
            if (element == yesButton) {
                this.confirmAction();
            } else if (element == noButton) {
                this.goBack();
            }
            pendingDialog = null;
        } else if (Labels.texts[162].equals(pendingDialog)) {
            if (element == noButton) {
                this.goBack();
            } else if (element == yesButton) {
                // Yes on the reset dialog clears the record and goes home; queueState always
                // accepts state 2.
                GameData.clearRecord();
                instance.queueState(2);
            }
            pendingDialog = null;
        } else if (element == playButton && actionId == MenuItem.ACTIVATE) {
            queueState(3);
        } else if (element == continueButton && actionId == MenuItem.ACTIVATE) {
            volumeSlider.setEnabled(true);
            musicSlider.setEnabled(true);
            show(levelsMenu);
        } else if (element == helpButton && actionId == MenuItem.ACTIVATE) {
            helpPanel.reset();
            show(helpPanel);
        } else if (element == aboutButton && actionId == MenuItem.ACTIVATE) {
            aboutPanel.reset();
            show(aboutPanel);
        } else if (element == scoresButton && actionId == MenuItem.ACTIVATE) {
            show(scoreScreen);
        } else if (element != backButton || actionId != MenuItem.ACTIVATE) {
            if (element == resumeButton && actionId == MenuItem.ACTIVATE) {
                // Resume reuses the quit flag, so update() steps back past the pause menu.
                requestQuit();
            } else if (element == quitButton && actionId == MenuItem.ACTIVATE) {
                queueState(2);
            } else if (element == restartButton && actionId == MenuItem.ACTIVATE) {
                // Queues the current state again, then restores the snapshot at once, before a
                // later update() runs the state change.
                loading = true;
                queueState(currentState);
                restoreGameState();
            } else if (element == musicSlider) {
                // The slider index times 25 gives the stored volume, so index 3 stores 75. The new
                // value is applied and saved, and save failures are ignored.
                Prefs.setMusicVolume(musicSlider.getValue() * 25);
                Labels.setVolume(0, Prefs.musicVolume());
                try {
                    Prefs.save();
                } catch (IOException ex) {
                }
            } else if (element == volumeSlider) {
                Prefs.setSoundVolume(volumeSlider.getValue() * 25);
                Labels.setVolume(1, Prefs.soundVolume());
                try {
                    Prefs.save();
                } catch (IOException ex) {
                }
            } else if (element == closeAppButton) {
                showDialog(Labels.texts[115]);
                show(dialogMenu);
            } else if (element == resetButton) {
                showDialog(Labels.texts[162]);
                show(dialogMenu);
            }
        } else {
            goBack();
        }
    }

    @Override
    public final void onPointerEvent(PointerEvent event) {
        // The Menu soft button shows beside the menus over the screen (the title among them), and a
        // tap on it opens the pause menu there too, as the menu key does.
        Displayable top = currentDisplayable();
        if (top instanceof Menu && top != splashMenu && splashMenu.pointer(event)) {
            return;
        }
        // A pointer event taken by the canvas stops here; otherwise it goes to the world.
        if (takePointer(event)) { return; }
        world.handlePointer(event, musicColor);
        Displayable item = currentDisplayable();
        Menu menutoDraw = null;
        if (item == mainMenu) {
            menutoDraw = mainMenu;
        } else if (item == dialogMenu) {
            menutoDraw = dialogMenu;
        }
        if (menutoDraw != null) {
            // Reads the clip and puts the same value back, setting menuTop lazily in between.
            int oldClip = surface.getClip();
            if (menuTop < 0) {
                menuTop = screenHeight / 5;
            }
            surface.setClip(oldClip);
        }
    }

    /**
     * Starts level i on every cell in slot list 1 that is not in skipSet, with pendingRow pointing
     * at each cell during its call and restored afterwards. It then advances world time by zero,
     * shows the surface and refreshes the renderer. changeState calls it twice for the game state,
     * first with 0 and then with 288000, with the music start between.
     */
    public final void enterLevel(int i) {
        int savedRow = GameData.pendingRow;
        IntList list = Registry.slotLists[1];
        Registry.slotDepths[1]++;
        for (int index = 0; index < list.size; index++) {
            if (list.values[index] != -1 && !Registry.skipSet.contains(list.values[index])) {
                ClockController.startLevel(GameData.pendingRow = list.values[index], i);
            }
        }
        GameData.pendingRow = savedRow;
        Registry.slotDepths[1]--;
        if (Registry.slotDepths[1] < 0) {
            Registry.slotDepths[1] = 0;
        }
        world.advanceTime(0L);
        show(surface);
        renderer.refresh();
    }

    /**
     * Event hub for world cells. It saves pendingRow, pendingMode and currentScreen, points
     * pendingRow at sourceCell, and runs each handler whose event type and cell flag match; types
     * 2 and 3 can run several handlers on one cell, in the order written. Handlers may call back
     * in, as updateTransitionForState and clampScores do, and the restore at the end gives each
     * caller its own selection back.
     */
    public final void handleLevelEvent(int eventType, int sourceCell) {
        int savedRow = GameData.pendingRow;
        int savedMode = GameData.pendingMode;
        IntList savedScreen = GameData.currentScreen;
        GameData.pendingRow = sourceCell;
        Cell entry = world.cellAt(sourceCell);

        if (eventType == 12 && entry.hasFlag((short) 6)) {
            applyLoveTimers();
        }
        if (eventType == 11 && entry.hasFlag((short) 12)) {
            applyHeartTimers();
        }
        if (eventType == 10 && entry.hasFlag((short) 38)) {
            updateScoreLimits();
        }
        if (eventType == 9 && entry.hasFlag((short) 41)) {
            updateHeartLimits();
        }
        if (eventType == 8 && entry.hasFlag((short) 42)) {
            clampScores();
        }
        if (eventType == 7 && entry.hasFlag((short) 20)) {
            updateTransitionForState();
        }
        if (eventType == 6 && entry.hasFlag((short) 22)) {
            updateVisibility();
        }
        if (eventType == 5 && entry.hasFlag((short) 23)) {
            updateAltVisibility();
        }
        if (eventType == 4 && entry.hasFlag((short) 59)) {
            refreshSoundButton();
        }
        if (eventType == 3) {
            if (entry.hasFlag((short) 50)) {
                applyHeartMenuLabels();
            }
            if (entry.hasFlag((short) 51)) {
                applyBubbleMenuLabels();
            }
            if (entry.hasFlag((short) 52)) {
                applyPetalMenuLabels();
            }
            if (entry.hasFlag((short) 53)) {
                applyBoxMenuLabels();
            }
            if (entry.hasFlag((short) 55)) {
                applyRingMenuLabels();
            }
            if (entry.hasFlag((short) 63)) {
                applyCandyMenuLabels();
            }
        }
        if (eventType == 2) {
            if (entry.hasFlag((short) 50)) {
                resetHeartCounters();
            }
            if (entry.hasFlag((short) 51)) {
                resetBubbleCounters();
            }
            if (entry.hasFlag((short) 52)) {
                resetPetalCounters();
            }
            if (entry.hasFlag((short) 53)) {
                resetBoxCounters();
            }
            if (entry.hasFlag((short) 55)) {
                resetRingCounters();
            }
            if (entry.hasFlag((short) 63)) {
                resetCandyCounters();
            }
        }
        if (eventType == 1 && entry.hasFlag((short) 84)) {
            refreshChildLabels();
        }

        GameData.pendingRow = savedRow;
        GameData.pendingMode = savedMode;
        GameData.currentScreen = savedScreen;
    }

    @Override
    public final boolean isReady() {
        return super.isReady();
    }

    /**
     * Per-frame state update.
     */
    @Override
    public final void update() {
        // Flushes pending updater work before the page refresh and the world pass.
        Updater updater = Updater.getInstance();
        if (updater != null) {
            updater.flushDirty();
        }

        currentPage.refreshAll();

        int previousState = this.currentState;
        world.beginUpdate();
        world.endUpdate();

        // Cleared every frame; handlers set it again as they work.
        GameData.viewport = null;

        int actionId = pollAction();
        if (queuedState != -1) {
            // The slot is freed before fadeTo, so a new request can be queued during the
            // transition.
            int newState = queuedState;
            queuedState = -1;
            // When leaving state 0 (stateGame), this saves a snapshot, the first time after it
            // starts the session, so that a reload after it finds one. It tests the current state,
            // so it also runs when the game state is queued again.
            if (instance.currentState == stateGame) {
                if (GameData.variablesReset) {
                    saveGameState();
                } else {
                    GameData.startSession();
                    saveGameState();
                }
            }
            // The new state goes to Drawing.fadeTo here, not straight to changeState.
            Drawing.fadeTo(newState);
        }
        // Moves events queued on pageStack into the scheduler in push order, then empties the
        // stack.
        for (int i = 0; i < pageStack.size(); i++) {
            EventScheduler.getInstance().addEvent((ScheduledEvent) pageStack.elementAt(i));
        }
        pageStack.removeAllElements();

        // needsSplash shows the score screen and passes it this frame's action, unless the state
        // before this update was 2; the flag is cleared either way. While the game state is
        // current, the flag stays set and waits.
        if (needsSplash && this.currentState != stateGame) {
            if (previousState != 2) {
                if (scoreScreen == null) {
                    createScoreScreen();
                }
                show(scoreScreen);
                scoreScreen.update(actionId);
            }
            needsSplash = false;
        }
        // needsHelp follows the same rule for the help panel.
        if (needsHelp && this.currentState != stateGame) {
            if (previousState != 2) {
                if (helpPanel == null) {
                    createHelpScreen();
                }
                show(helpPanel);
            }
            needsHelp = false;
        }

        // A quit request stops audio and goes back one screen, or two if that leaves the pause
        // menu on top. It then pauses 10 ms before clearing the flag.
        if (quitRequested) {
            Labels.stopAudio();
            goBack();
            if (currentDisplayable() == mainMenu) {
                goBack();
            }
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            quitRequested = false;
        }
    }

    /**
     * The drawing surface is created only once, on the first call, guarded by the surfaceCreated flag.
     */
    public final void changeState(int state) {
        // The previous state decides below whether the title menu goes on top of state 3.
        int fromState = currentState;
        currentState = state;
        if (!surfaceCreated) {
            surfaceCreated = true;
            // FixedPoint gets the same surface reference.
            surface = renderer.createSurface();
            FixedPoint.surface = surface;
        }
        // From here to the garbage collection, everything left from the old state is stopped or
        // reset: audio, frame count, world view and selection, scheduled events, the ticker
        // singletons that exist, and queued page events.
        loadingScreen = true;
        Labels.stopAll();
        Labels.stopMusic();
        frameTick = 0;
        world.resetView();
        world.clearSelection();
        EventScheduler.getInstance().clearEvents();
        // Music starts for the game state only when the current and pending levels differ.
        if (state == stateGame && currentLevel != pendingLevel) {
            Labels.startMusic();
            Labels.playLoop();
        }

        if (PairStateTicker.getInstance() != null) {
            PairStateTicker.clear();
        }
        if (MusicController.getInstance() != null) {
            MusicController.getInstance().stop();
        }
        if (Client.getInstance() != null) {
            Client.getInstance().reset();
        }
        if (Updater.getInstance() != null) {
            Updater.getInstance().reset();
        }

        world.onEnter();
        world.onResume();
        world.onLeave();

        FixedPoint.offsetX = 0;
        FixedPoint.offsetY = 0;

        pageStack.removeAllElements();
        resetScreens();

        // Collects garbage and waits 80 ms between teardown and build, and again at the end.
        System.gc();
        try {
            Thread.sleep(80L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Menu states get fresh menus. The splash and pause menus are built first; clearScreens
        // then drops the secondary screens and createTitleMenu rebuilds them, which needs menuTop
        // from createMainMenu, so this order must hold. The splash menu is shown last.
        if (isMenuState()) {
            markLoaded();
            createSplashMenu();
            createMainMenu();
            clearScreens();
            createTitleMenu();
            show(splashMenu);
        }

        // State 2 also resets the game values before its layout.
        if (state == 2) {
            resetGame();
        }

        // Each state from 0 to 6 lays out its own screen; any other id goes back and queues state
        // 2.
        if (state == 6) {
            SceneLoader.layoutTitleScreen();
        } else if (state == 5) {
            SceneLoader.layoutOptionsScreen();
        } else if (state == 4) {
            SceneLoader.layoutMapScreen();
        } else if (state == 3) {
            SceneLoader.layoutShopScreen();
            // Coming from home (the start, Quit and the reset all pass there), the title menu
            // shows over the menu screen; its Play queues this state again without it.
            if (fromState == 2) {
                show(playScreen);
            }
        } else if (state == 2) {
            SceneLoader.layoutHelpScreen();
        } else if (state == 1) {
            SceneLoader.layoutLoginScreen();
        } else if (state == 0) {
            SceneLoader.layoutIntroScreen();
        } else {
            goBack();
            queueState(2);
        }

        // The game state shows the surface and starts the level in two enterLevel calls, with the
        // music chosen by currentLevel between them.
        if (state == stateGame) {
            show(surface);
            renderer.refresh();
            enterLevel(0);
            if (currentLevel != pendingLevel) {
                if (currentLevel == 6) {
                    startLevelMusicFirst();
                } else if (currentLevel == 5) {
                    startLevelMusicSecond();
                } else if (currentLevel == 4) {
                    startLevelMusicThird();
                } else if (currentLevel == 3) {
                    startLevelMusicFourth();
                } else if (currentLevel == 2) {
                    startLevelMusicFifth();
                } else if (currentLevel == 1) {
                    startLevelMusicSixth();
                }
            }
            enterLevel(288000);
        } else if (state >= 2) {
            // Other states from 2 up load a room named by state - 2, so state 3 loads "/room/1".
            Drawing.loadRoom("/room/" + (state - 2));
        }

        System.gc();
        try {
            Thread.sleep(80L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // lastFrameTime is set after the two pauses, so the next frame is timed from the end of
        // loading.
        loadingScreen = false;
        lastFrameTime = System.currentTimeMillis();
        idleFrames = 0;
    }

    /**
     * Accepts a request only when none is waiting, except that state 2 always replaces a waiting
     * one. Queueing 3 then 5 keeps 3, and a later 2 replaces it. update() takes the request at the
     * next frame.
     */
    public final void queueState(int screenStateId) {
        if (queuedState == -1 || 2 == screenStateId) {
            queuedState = screenStateId;
            stateChanged = false;
        }
    }

    /**
     * Builds the two shared sliders with five options each, where index i means i * 25, and sets
     * each from Prefs by integer division. It also builds the reset item. createMainMenu and
     * createTitleMenu add these objects, so they must exist before a menu state is entered.
     */
    @Override
    protected final void initControls() {
        volumeSlider = new Slider(Labels.texts[126], Fonts.fonts[0]);
        volumeSlider.addOption("0");
        volumeSlider.addOption("25");
        volumeSlider.addOption("50");
        volumeSlider.addOption("75");
        volumeSlider.addOption("100");
        volumeSlider.setValue(Prefs.soundVolume() / 25);
        volumeSlider.setListener(this);
        musicSlider = new Slider(Labels.texts[129], Fonts.fonts[0]);
        musicSlider.addOption("0");
        musicSlider.addOption("25");
        musicSlider.addOption("50");
        musicSlider.addOption("75");
        musicSlider.addOption("100");
        musicSlider.setValue(Prefs.musicVolume() / 25);
        musicSlider.setListener(this);
        resetButton = new MenuItem(Labels.texts[162], Fonts.fonts[0], Fonts.fonts[1]);
        resetButton.setListener(this);
    }

    /**
     * Under lock, stops audio and prepares, then either opens the pause menu in a menu state or
     * resumes audio. It then clears paused and wakes every thread waiting on lock.
     */
    @Override
    public final void resume() {
        synchronized (lock) {
            Labels.stopAudio();
            prepare();
            if (isMenuState()) {
                showResumeMenu();
            } else {
                Labels.resumeAudio();
            }
            updateState();
            paused = false;
            wakeFlag = true;
            lock.notifyAll();
            return;
        }
    }

    @Override
    public final void pause() {
        // Sets paused and stops all sounds while holding lock.
        synchronized (lock) {
            Labels.beginLoading();
            paused = true;
            Labels.endLoading();
            Labels.stopAll();
            updateState();
            return;
        }
    }

    /**
     * Called by changeState for state 2. Resets drawing, the horizontal scroll and the loading
     * flag, and writes the five default values: 2880 in slots 0 and 3, and 0 elsewhere. The
     * snapshot is not touched, so restoreGameState can still put older values back.
     */
    @Override
    public final void resetGame() {
        Drawing.reset();
        GameCanvas.scrollX = 0;
        loading = false;
        GameData.defaultValues[0] = 2880;
        GameData.defaultValues[1] = 0;
        GameData.defaultValues[2] = 0;
        GameData.defaultValues[3] = 2880;
        GameData.defaultValues[4] = 0;
    }

    /**
     * Behaves the same as pressing menuSoftButton, so it acts only in a menu state after loading.
     */
    public final void showResumeMenu() {
        onButtonPress(menuSoftButton);
    }

    /**
     * Sets the same flag as the back soft button but resumes audio instead of saving Prefs;
     * update() performs the step back.
     */
    public final void requestQuit() {
        quitRequested = true;
        Labels.resumeAudio();
    }

    /**
     * True for any shown screen other than the splash, pause and title menus, including dialogs
     * and text panels. False when nothing is shown.
     */
    public final boolean isGameScreen() {
        Displayable topMenu = currentDisplayable();
        return topMenu != splashMenu && topMenu != mainMenu && topMenu != playScreen && topMenu != null;
    }

    /**
     * False until createMainMenu has run.
     */
    public final boolean isMainMenuShown() {
        return mainMenu != null && currentDisplayable() == mainMenu;
    }

    /**
     * Behaves the same as pressing backSoftButton: it sets quitRequested and saves Prefs.
     */
    public final void showMainMenu() {
        onButtonPress(backSoftButton);
    }
}
