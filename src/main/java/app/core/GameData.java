/*
 * Holds the game's global static state: data tables read from two bundled binary resources,
 * fifty-seven Group objects, shared per-row IntHashMaps under many alias names, and five
 * persistent integer variables. init must run first. It allocates the tables and groups and fills
 * the tables from /data/levels.bin and /data/data.bin. It then resets the five variables and
 * overlays whatever the saved record holds. save writes those variables back under "name@1" keys,
 * both through SolonGame.instance.storeValues and as a masked byte record in Records, which
 * loadProp later reads through decode. encode and decode share one static seed and key stream, so
 * each sets the seed before it masks.
 */
package app.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import app.ArrayReader;
import platforms.Android.Records;
import platforms.Android.SolonGame;

/**
 * Every member is static; the tables, groups and variable arrays stay null until init has run, and
 * init throws a RuntimeException if reading either resource fails.
 */
public final class GameData {
	/**
	 * Created fresh by init, as are group1 to group25; each is null before that.
	 */
	public static Group group26;
	public static Group group27;
	public static Group group28;
	public static Group group29;
	public static Group group30;
	public static Group group31;
	public static Group group32;
	public static Group group33;
	public static Group group34;
	public static Group group35;
	public static Group group36;
	public static Group group37;
	public static Group group38;
	public static Group group39;
	public static Group group40;
	public static Group group41;
	public static Group group42;
	public static Group group43;
	public static Group group44;
	public static Group group45;
	public static Group group46;
	public static Group group47;
	public static Group group48;
	public static Group group49;
	public static Group group50;
	public static Group group51;
	public static Group group52;
	public static Group group53;
	public static Group group54;
	public static Group group55;
	public static Group group56;
	public static Group group57;
	/**
	 * The five persistent variables, indexed by gNewGame to gPlayedWithGoto; init allocates it and
	 * loadProp fills it over the values resetValues puts in.
	 */
	public static	int[]		variableState;
	/**
	 * Filled by resetDefaults, which gives index 3 the value 2880 as well as index 0, unlike
	 * resetValues; nothing else in this file reads it.
	 */
	public static	int[]		defaultValues;
	/** The same array as variableState, under the names other files use. */
	public static int[] persistentValues, stats;
	/**
	 * Seven slots filled in order from /data/levels.bin, as many as its leading count says; slots
	 * past that count stay null.
	 */
	public static short[][] levelData;
	/**
	 * init points this, templates and cellTypes at one 78-slot array, so a write through any of
	 * the three names is seen through the others.
	 */
	public static short[][] dataBlocks;
	/**
	 * Set by init to the same 23-slot array as intTables, the name the loader fills.
	 */
	public static int[][] intBlocks;
	/**
	 * 51 slots, filled from the third section of /data/data.bin.
	 */
	public static int[][][] tableBlocks;
	/** The same tables under the names other files use. */
	public static short[][] templates, cellTypes;
	public static int[][] intTables;
	/**
	 * Nine slots, filled from the fourth section of /data/data.bin.
	 */
	public static int[][][][] intTables3d;
	/**
	 * Seven slots, filled from the fifth section of /data/data.bin.
	 */
	public static short[][][] shortTables2d;
	/**
	 * Six slots, filled from the sixth and last section of /data/data.bin.
	 */
	public static short[][][][] shortTables3d;
	/**
	 * State of the key stream: setSeed loads a timestamp into it and each nextKeyByte call
	 * advances it, so the mask bytes depend only on the timestamp stored in the header.
	 */
	private static long  seed;
	public static Group group1;
	public static Group group2;
	public static Group group3;
	public static Group group4;
	public static Group group5;
	public static Group group6;
	public static Group group7;
	public static Group group8;
	public static Group group9;
	public static Group group10;
	public static Group group11;
	public static Group group12;
	public static Group group13;
	public static Group group14;
	public static Group group15;
	public static Group group16;
	public static Group group17;
	public static Group group18;
	public static Group group19;
	public static Group group20;
	public static Group group21;
	public static Group group22;
	public static Group group23;
	public static Group group24;
	public static Group group25;
	public static	Cell	viewport	= null;
	/**
	 * Scratch cells of EventScheduler, SceneLoader and PlacementSteps. Each method sets its own
	 * before it reads it, so no cell passes between these names and viewport.
	 */
	public static	Cell	buf, currentCell, pendingActor;
	private static	int		saveCooldown = 0;
	public static	int		pendingMode = 0;
	public static	int		pendingSlot = 0;
	public static	int		pendingRow = 0;
	public static	int		pendingCol = 0;
	public static	IntList	currentScreen = null;
	/** Only saved and restored around ClockController and EntrySteps steps; nothing else sets it. */
	public static	IntList	pendingList = null;
	private static	IntList	idleList = null;
	public static  final String[] variableNames=	{
			"gFreshGame","gBiggestScore_easy","gBiggestScore_normal",//0-2
			"playedWithJoystick","playedWithGoto"};//3-4
	/**
	 * Set true by startSession only after all five VariableStore.reset calls have returned; an
	 * exception in any of them leaves it unchanged.
	 */
	public static	boolean	variablesReset	= false;
	/**
	 * Indices into both variableState and variableNames, so the two must keep the same order.
	 */
	public static	final int		gNewGame = 0;
	public static 	final int		gHighScoreEasy = 1;
	public static final int		gHighScoreNormal = 2;
	public static	final int		gPlayedWithJoystick	= 3;
	public static	final int		gPlayedWithGoto = 4;
	/**
	 * Record name shared by save, loadProp and clearRecord.
	 */
	private static final String RECORD_NAME = "PersistentVariablesRecord";

	/**
	 * Per-row values, one map per variable, keyed by row: SceneLoader.resetState(kind, row) puts the
	 * starting values of each kind and clearState removes them. The names after the first on a line
	 * are the same map as other files call it; r, d and b are spelt poolR2, poolD2 and poolB3.
	 */
	public static final IntHashMap poolAf = new IntHashMap(), values = poolAf, poolTimer = poolAf, clockValue = poolAf, attrTargetX = poolAf, enabledPool = poolAf, variantById = poolAf;
	public static final IntHashMap poolAe = new IntHashMap(), attrTargetY = poolAe, counterPool = poolAe, horizontalOffsets = poolAe, slots = poolAe, durationById = poolAe, dayBase = poolAe;
	public static final IntHashMap poolAd = new IntHashMap(), attrStepX = poolAd, poolAngle = poolAd, verticalOffsets = poolAd, flagById = poolAd, selections = poolAd, dayValue = poolAd;
	public static final IntHashMap poolAc = new IntHashMap(), attrStepY = poolAc, poolTicks = poolAc, speed = poolAc, counters = poolAc, cellLinks = poolAc;
	public static final IntHashMap poolAb = new IntHashMap(), attrMagnitude = poolAb, poolScaleY = poolAb, memberGroup = poolAb, switches = poolAb, reportedPool = poolAb;
	public static final IntHashMap poolAa = new IntHashMap(), attrDirection = poolAa;
	public static final IntHashMap poolZ = new IntHashMap(), attrDirX = poolZ;
	public static final IntHashMap poolY = new IntHashMap(), attrDirY = poolY;
	public static final IntHashMap poolX = new IntHashMap(), attachedList = poolX, selectorById = poolX;
	public static final IntHashMap poolW = new IntHashMap(), anchorX = poolW;
	public static final IntHashMap poolV = new IntHashMap(), anchorY = poolV;
	public static final IntHashMap poolU = new IntHashMap();
	public static final IntHashMap poolT = new IntHashMap(), spawnList = poolT, children = poolT;
	public static final IntHashMap poolS = new IntHashMap(), childFlags = poolS;
	public static final IntHashMap poolR = new IntHashMap(), tag = poolR, parentTag = poolR, attrLinkValue = poolR, groups = poolR, togglePool = poolR;
	public static final IntHashMap poolQ = new IntHashMap(), firedPool = poolQ;
	public static final IntHashMap poolP = new IntHashMap(), appliedSpeedX = poolP;
	public static final IntHashMap poolO = new IntHashMap(), appliedSpeedY = poolO;
	public static final IntHashMap poolN = new IntHashMap(), targetX = poolN;
	public static final IntHashMap poolM = new IntHashMap(), targetY = poolM;
	public static final IntHashMap poolL = new IntHashMap(), directionX = poolL;
	public static final IntHashMap poolK = new IntHashMap(), directionY = poolK;
	public static final IntHashMap poolJ = new IntHashMap(), deltaX = poolJ;
	public static final IntHashMap poolI = new IntHashMap(), deltaY = poolI;
	public static final IntHashMap poolH = new IntHashMap(), distance = poolH;
	public static final IntHashMap poolG = new IntHashMap();
	public static final IntHashMap poolF = new IntHashMap();
	public static final IntHashMap poolE = new IntHashMap();
	public static final IntHashMap poolD = new IntHashMap();
	public static final IntHashMap poolC = new IntHashMap();
	public static final IntHashMap poolB = new IntHashMap();
	public static final IntHashMap poolA = new IntHashMap();
	public static final IntHashMap poolz = new IntHashMap(), poolZl = poolz;
	public static final IntHashMap pooly = new IntHashMap(), poolYl = pooly;
	public static final IntHashMap poolx = new IntHashMap(), poolXl = poolx;
	public static final IntHashMap poolw = new IntHashMap(), poolWl = poolw;
	public static final IntHashMap poolv = new IntHashMap(), poolVl = poolv, attrCenterX = poolv;
	public static final IntHashMap poolu = new IntHashMap(), poolUl = poolu, attrCenterY = poolu;
	public static final IntHashMap poolt = new IntHashMap(), poolTl = poolt;
	public static final IntHashMap pools = new IntHashMap(), poolSl = pools, poolS2 = pools;
	public static final IntHashMap poolR2 = new IntHashMap();
	public static final IntHashMap poolq = new IntHashMap(), poolQl = poolq, poolQ2 = poolq;
	public static final IntHashMap poolp = new IntHashMap(), poolPl = poolp, poolP2 = poolp;
	public static final IntHashMap poolo = new IntHashMap(), poolOl = poolo, poolO2 = poolo;
	public static final IntHashMap pooln = new IntHashMap(), poolNl = pooln, poolN2 = pooln;
	public static final IntHashMap poolm = new IntHashMap(), poolMl = poolm;
	public static final IntHashMap pooll = new IntHashMap(), poolLl = pooll, poolL2 = pooll;
	public static final IntHashMap poolk = new IntHashMap(), poolKl = poolk, poolK2 = poolk;
	public static final IntHashMap poolj = new IntHashMap(), poolJl = poolj, poolJ2 = poolj;
	public static final IntHashMap pooli = new IntHashMap(), poolIl = pooli;
	public static final IntHashMap poolh = new IntHashMap(), poolHl = poolh, poolH2 = poolh;
	public static final IntHashMap poolg = new IntHashMap(), poolG2 = poolg;
	public static final IntHashMap poolf = new IntHashMap(), poolF2 = poolf;
	public static final IntHashMap poole = new IntHashMap(), poolE2 = poole;
	public static final IntHashMap poolD2 = new IntHashMap();
	public static final IntHashMap poolc = new IntHashMap(), poolCl = poolc, poolC2 = poolc;
	public static final IntHashMap poolB3 = new IntHashMap(), counts = poolB3;

	// bytes after the 12-byte header are XOR-masked with a stream seeded by the stored timestamp
	private static Hashtable decode(byte[] s) throws IOException {
		// Returns an empty table for null input or for a header whose first int is not 1. The key
		// stream is XORed over the caller's array in place, so the stream is then reopened on that
		// same array and skips the 12 header bytes: 4 for the int and 8 for the long. A truncated
		// pair makes readUTF or readInt throw, and the exception leaves this method.
		Hashtable i = new Hashtable();
		if (null != s) {
			ByteArrayInputStream s0 = new ByteArrayInputStream(s);
			DataInputStream s1 = new DataInputStream(s0);
			int k = s1.readInt();
			if (1 == k) {
				long l = s1.readLong();
				// Seeding with the stored timestamp reproduces the exact byte stream encode used,
				// and XOR with the same bytes undoes the mask.
				setSeed(l);
				for (int o=12; o<s.length; o++) {
					s[o] = (byte)(s[o]^nextKeyByte());
				}
				s0 = new ByteArrayInputStream(s);
				s0.skip(12);
				s1 = new DataInputStream(s0);
				// Pairs are read until the stream is used up; a key that appears twice keeps its
				// last value.
				while (0 < s1.available()) {
					String p = s1.readUTF();
					Integer n = new Integer(s1.readInt());
					i.put(p, n);
				}
			}
		}
		return i;
	}

	/**
	 * The arrays must exist before the readers fill them. resetValues runs before loadProp, so any
	 * variable missing from the record keeps its reset value. Each section is a short count
	 * followed by that many ArrayReader.read calls. A count larger than the slots allocated here
	 * throws, and every exception in the try becomes a bare RuntimeException.
	 */
	public static void init(){
		try {
			levelData = new short[7][];
			dataBlocks = templates = cellTypes = new short[78][];
			intBlocks = intTables = new int[23][];
			tableBlocks = new int[51][][];
			intTables3d = new int[9][][][];
			shortTables2d = new short[7][][];
			shortTables3d = new short[6][][][];
			group1 = new Group();
			group2 = new Group();
			group3 = new Group();
			group4 = new Group();
			group5 = new Group();
			group6 = new Group();
			group7 = new Group();
			group8 = new Group();
			group9 = new Group();
			group10 = new Group();
			group11 = new Group();
			group12 = new Group();
			group13 = new Group();
			group14 = new Group();
			group15 = new Group();
			group16 = new Group();
			group17 = new Group();
			group18 = new Group();
			group19 = new Group();
			group20 = new Group();
			group21 = new Group();
			group22 = new Group();
			group23 = new Group();
			group24 = new Group();
			group25 = new Group();
			group26 = new Group();
			group27 = new Group();
			group28 = new Group();
			group29 = new Group();
			group30 = new Group();
			group31 = new Group();
			group32 = new Group();
			group33 = new Group();
			group34 = new Group();
			group35 = new Group();
			group36 = new Group();
			group37 = new Group();
			group38 = new Group();
			group39 = new Group();
			group40 = new Group();
			group41 = new Group();
			group42 = new Group();
			group43 = new Group();
			group44 = new Group();
			group45 = new Group();
			group46 = new Group();
			group47 = new Group();
			group48 = new Group();
			group49 = new Group();
			group50 = new Group();
			group51 = new Group();
			group52 = new Group();
			group53 = new Group();
			group54 = new Group();
			group55 = new Group();
			group56 = new Group();
			group57 = new Group();
			variableState = persistentValues = stats = new int[5];
			defaultValues = new int[5];

			// loadResource returns null when the platform read fails, and a ByteArrayInputStream
			// over null throws at once, which ends in the RuntimeException below.
			DataInputStream levels=new DataInputStream(new ByteArrayInputStream(loadResource("/data/levels.bin")));
			DataInputStream  data=new DataInputStream(new ByteArrayInputStream(loadResource("/data/data.bin")));
			short loop=levels.readShort();
			for (int loop0=0;loop0<loop;loop0++) {
				levelData[loop0]=ArrayReader.read(levels,levelData);
			}
			// data.bin holds six sections in this fixed order, each with its own count; reordering
			// these loops would fill the wrong arrays.
			short loop1=data.readShort();
			for (int loop2=0;loop2<loop1;loop2++) {
				dataBlocks[loop2]=ArrayReader.read(data,dataBlocks);
			}
			short loop3=data.readShort();
			for (int loop4=0;loop4<loop3;loop4++) {
				intTables[loop4]=ArrayReader.read(data,intTables);
			}
			short loop5=data.readShort();
			for (int loop6=0;loop6<loop5;loop6++) {
				tableBlocks[loop6]=ArrayReader.read(data,tableBlocks);
			}
			short loop7=data.readShort();
			for (int loop8=0;loop8<loop7;loop8++) {
				intTables3d[loop8]=ArrayReader.read(data,intTables3d);
			}
			short loop9=data.readShort();
			for (int loop10=0;loop10<loop9;loop10++) {
				shortTables2d[loop10]=ArrayReader.read(data,shortTables2d);
			}
			short loop11=data.readShort();
			for (int loop12=0;loop12<loop11;loop12++) {
				shortTables3d[loop12]=ArrayReader.read(data,shortTables3d);
			}
			levels.close();
			data.close();
		} catch(Exception e) {
			throw new RuntimeException();
		}
		resetDefaults();
		resetValues();
		loadProp();
	}

	private static final void setSeed(final long k) { seed = k; }

	/**
	 * Any exception from SolonGame.readResource is swallowed and yields null, leaving the caller
	 * to fail on it.
	 */
	private static byte[] loadResource(String name) {
		byte[] s = null;
		try {
			s = SolonGame.readResource(name);
		} catch(Exception e) {}
		return s;
	}

	/**
	 * Writes a 12-byte header of the tag 1 and the current time in milliseconds, then one UTF key
	 * and int value per entry in the Hashtable's enumeration order, which decode does not depend
	 * on. With null input it returns the header alone, unmasked. Otherwise it seeds the key stream
	 * with the timestamp it just wrote, so decode can rebuild the mask from the header. Every
	 * value must be an Integer or the cast throws.
	 */
	private static byte[] encode(Hashtable values) throws IOException {
		ByteArrayOutputStream s0 = new ByteArrayOutputStream();
		DataOutputStream s1 = new DataOutputStream(s0);
		s1.writeInt(1);
		long l0 = System.currentTimeMillis();
		s1.writeLong(l0);
		byte[] s;
		if (values == null) {
			s = s0.toByteArray();
		} else {
			for (Enumeration j=values.keys(); j.hasMoreElements(); ) {
				String k = (String)j.nextElement();
				s1.writeUTF(k);
				s1.writeInt(((Integer)values.get(k)).intValue());
			}
			s = s0.toByteArray();
			setSeed(l0);
			// Masking starts at byte 12 so the tag and timestamp stay readable for decode.
			for (int i=12; i<s.length; i++) {
				s[i] = (byte)(s[i]^nextKeyByte());
			}
		}
		return s;
	}

	/** CupidGame runs this the first time the game leaves state 0, and then saves; see VariableStore. */
	public static void startSession() {
		try {
			// Resets indices 4 down to 0, the same five that save writes; the first exception
			// skips the remaining resets and is swallowed.
			VariableStore.reset(4);
			VariableStore.reset(3);
			VariableStore.reset(2);
			VariableStore.reset(1);
			VariableStore.reset(0);
			variablesReset = true;
		} catch(Exception e) {}
	}

	/**
	 * Writes all five variables three ways. The key/value pairs go to
	 * SolonGame.instance.storeValues with false, an empty table goes with true, and the masked
	 * record goes through Records.write. Each write has its own try, so one failure does not stop
	 * the others. If building the tables fails, for example because init has not run and
	 * variableState is null, nothing is written.
	 */
	public static void save() {
		Hashtable values;
		Hashtable sharedValues;
		Hashtable emptyValues;
		try {
			values = new Hashtable();
			sharedValues = new Hashtable();
			emptyValues = new Hashtable();
			// Both tables get the same key and value for each variable: values becomes the record
			// and sharedValues goes to the platform store.
			values.put("playedWithGoto@1", new Integer(variableState[4]));
			sharedValues.put("playedWithGoto@1", new Integer(variableState[4]));
			values.put("playedWithJoystick@1", new Integer(variableState[3]));
			sharedValues.put("playedWithJoystick@1", new Integer(variableState[3]));
			values.put("gBiggestScore_normal@1", new Integer(variableState[2]));
			sharedValues.put("gBiggestScore_normal@1", new Integer(variableState[2]));
			values.put("gBiggestScore_easy@1", new Integer(variableState[1]));
			sharedValues.put("gBiggestScore_easy@1", new Integer(variableState[1]));
			values.put("gFreshGame@1", new Integer(variableState[0]));
			sharedValues.put("gFreshGame@1", new Integer(variableState[0]));
		} catch(Exception e) {
			return;
		}
		try {
			SolonGame.instance.storeValues(sharedValues, false);
		} catch(Exception o) {}
		try {
			SolonGame.instance.storeValues(emptyValues, true);
		} catch(Exception o) {}
		try {
			Records.write(RECORD_NAME, encode(values));
		} catch(Exception o) {}
	}

	/** Drops the record and puts the variables back to their reset values, as a fresh game has them. */
	public static  void clearRecord() {
		// Only variableState is reset here; defaultValues and whatever save handed to storeValues
		// are left as they are.
		Records.delete(RECORD_NAME);
		resetValues();
	}

	/**
	 * Gives gNewGame 2880 and the other four 0; these are the values a key absent from the record
	 * keeps after init.
	 */
	private  static void resetValues() {
		variableState[4] = 0;
		variableState[3] = 0;
		variableState[2] = 0;
		variableState[1] = 0;
		variableState[0] = 2880;
	}

	/**
	 * A missing record gives an empty table, so every variable keeps its reset value. Any
	 * exception, such as a truncated record or a value that is not an Integer, is swallowed.
	 * Variables assigned before it keep their loaded values and the rest keep their reset ones.
	 */
	private static void loadProp() {
		try {
			Hashtable i = null;
			byte[] s = Records.read(RECORD_NAME);
			if (null != s) {
				i = decode(s);
			} else {
				i = new Hashtable();
			}
			// The key is String + char + int, which Java joins as text, so variableNames[4] + '@'
			// + 1 gives "playedWithGoto@1", the key save writes.
			if(i.containsKey(variableNames[gPlayedWithGoto]+'@'+1)){variableState[gPlayedWithGoto]=((Integer)i.get(variableNames[gPlayedWithGoto]+'@'+1)).intValue();}
			if(i.containsKey(variableNames[gPlayedWithJoystick]+'@'+1)){variableState[gPlayedWithJoystick]=((Integer)i.get(variableNames[gPlayedWithJoystick]+'@'+1)).intValue();}
			if(i.containsKey(variableNames[gHighScoreNormal]+'@'+1)){variableState[gHighScoreNormal]=((Integer)i.get(variableNames[gHighScoreNormal]+'@'+1)).intValue();}
			if(i.containsKey(variableNames[gHighScoreEasy]+'@'+1)){variableState[gHighScoreEasy]=((Integer)i.get(variableNames[gHighScoreEasy]+'@'+1)).intValue();}
			if(i.containsKey(variableNames[gNewGame]+'@'+1)){variableState[gNewGame]=((Integer)i.get(variableNames[gNewGame]+'@'+1)).intValue();}
		} catch(Exception e) {}
	}

	private static void resetDefaults() {
		defaultValues[4] = 0;
		defaultValues[3] = 2880;
		defaultValues[2] = 0;
		defaultValues[1] = 0;
		defaultValues[0] = 2880;
	}

	/**
	 * One step of a 64-bit linear congruential generator: long arithmetic wraps modulo 2^64, and
	 * the byte returned is the top eight bits of the new state. For example, a state of 1 becomes
	 * 7806831264735756412, whose top byte is 108.
	 */
	private static final byte nextKeyByte() {
		seed = (seed*6364136223846793005L) + 1442695040888963407L;
		return (byte)((seed>>56) & 0xFF);
	}
}
