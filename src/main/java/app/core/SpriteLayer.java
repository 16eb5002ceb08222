/*
 * Draws a fixed set of box-shaped elements inside a viewport cell: filled and outlined rectangles,
 * ovals, rounded rectangles, text boxes and marker outlines. It can mirror or turn the whole
 * layout about the viewport's center. init sizes one int array per element plus shared color,
 * font, text and marker-box tables; loadCommands and the setters fill them, and render draws from
 * frameData. The first setter or mode change snapshots the untransformed frames and marker boxes
 * into frameState and boxes. After that, each change goes to the snapshot, which is copied back,
 * and the current mode is applied again from scratch, so transforms never stack.
 */
package app.core;

import platforms.Android.Graphics;
import platforms.Android.Renderer;
import platforms.common.Font;
import platforms.common.Layer;
import platforms.common.TextBank;

/**
 * Frame positions are relative to the viewport: drawing scales each position and then adds the
 * viewport's top-left corner.
 */
public final class SpriteLayer  implements Layer {


	/**
	 * Row 0 lists element indices, and row i (from 1) holds code/value pairs for the element named
	 * at displayInfo[0][i-1]. Codes 5 and 6 set that element's primary or secondary color. A value
	 * of -1 turns the color off; otherwise red, green and blue sit at j+1, j+3 and j+5, and the
	 * entries at j+2 and j+4 are skipped. Code 11 picks a Font.fonts entry, code 12 a
	 * TextBank.texts entry, and any other code is a field slot written straight into the frame.
	 */
	public void loadCommands(int[][] displayInfo) {
		for (int i = 1; i < displayInfo.length; i++) {
			for (int j = 0; j < displayInfo[i].length; j = j + 2) {
				if (displayInfo[i][j]==FRAME_SECONDARY_COLOR_INDEX) {
					int[] secondaryColor = secondaryColors[frameData[displayInfo[0][i-1]][displayInfo[i][j]]];
					if (displayInfo[i][j+1]==-1) {
						secondaryColor[0] = -1;
					} else {
						secondaryColor[0] = displayInfo[i][j+1];
						secondaryColor[1] = displayInfo[i][j+3];
						secondaryColor[2] = displayInfo[i][j+5];
						// For a row {1, 40, 6, 255, 9, 0, 9, 128}, the first pair sets x to 40.
						// Code 6 then reads 255, 0 and 128 from positions 3, 5 and 7. j jumps to
						// 6, the loop step makes it 8, and the row ends.
						j = j+4;
					}
				} else if (displayInfo[i][j]==FRAME_PRIMARY_COLOR_INDEX) {
					int[] primaryColor = primaryColors[frameData[displayInfo[0][i-1]][displayInfo[i][j]]];
					if (displayInfo[i][j+1]==-1) {
						primaryColor[0] = -1;
					} else {
						primaryColor[0] = displayInfo[i][j+1];
						primaryColor[1] = displayInfo[i][j+3];
						primaryColor[2] = displayInfo[i][j+5];
						j = j+4;
					}
				} else if (displayInfo[i][j]==FRAME_ANIMATION) {
					fonts[frameData[displayInfo[0][i-1]][FRAME_ANIM_TYPE]] = Font.fonts[displayInfo[i][j+1]];
				} else if (displayInfo[i][j]==FRAME_TEXT) {
					texts[frameData[displayInfo[0][i-1]][FRAME_ANIM_TEXT]] = TextBank.texts[displayInfo[i][j+1]];
				} else {
					// Writes land in frameData only; once the snapshot exists, the next
					// setFrameValue or setTransformMode copies frameState back over them.
					frameData[displayInfo[0][i-1]][displayInfo[i][j]] = displayInfo[i][j+1];
				}
			}
		}
	}
	
	/**
	 * Mirroring comes first in every combined mode, and TRANSFORM_NONE or an unknown code leaves
	 * the frame as it is. Both steps also move a marker's base box, so baseBoxes must be the table
	 * the frame's index points into.
	 */
	public static void applyTransformMode(int[] frame, int transformMode, int centerX, int centerY, int[][] baseBoxes) {
		switch (transformMode) {
			case TRANSFORM_ROT90:
				transformBox(frame, 90, centerX, centerY,  baseBoxes);
				break;
			case TRANSFORM_ROT180:
				transformBox(frame, 180, centerX, centerY, baseBoxes);
				break;
			case TRANSFORM_ROT270:
				transformBox(frame, 270, centerX, centerY, baseBoxes);
				break;
			case TRANSFORM_MIRROR:
				mirrorX(frame, centerX, baseBoxes);
				break;
			case TRANSFORM_MIRROR_ROT180:
				mirrorX(frame, centerX, baseBoxes);
				transformBox(frame, 180, centerX, centerY, baseBoxes);
				break;
			case TRANSFORM_MIRROR_ROT90:
				mirrorX(frame, centerX, baseBoxes);
				transformBox(frame, 90, centerX, centerY, baseBoxes);
				break;
			case TRANSFORM_MIRROR_ROT270:
				mirrorX(frame, centerX, baseBoxes);
				transformBox(frame, 270, centerX, centerY, baseBoxes);
				break;
		}
	}
	
	/**
	 * These are the modes for which rotatePoints swaps the two center coordinates.
	 */
	public static boolean usesRotation(int mode) {
		return mode==TRANSFORM_ROT90||mode==TRANSFORM_MIRROR_ROT90||
				mode==TRANSFORM_ROT270||mode==TRANSFORM_MIRROR_ROT270;
	}
	
	/**
	 * Returns early before init has run or after reset. The viewport's position is used as is,
	 * while its size goes through Updater.scaleX and scaleY with true, as every frame size does;
	 * frame positions use false and then add the viewport corner. Elements are drawn in array
	 * order, so later ones paint over earlier ones, and frames of an unknown type are skipped.
	 */
	public void render(Graphics g) {
		if (frameData==null|| frameData.length<=0) {
			return;
		}
		Renderer.instance.prepare();
		int clipX=g.getClipX();
		int clipY=g.getClipY();
		int clipWidth=g.getClipWidth();
		int clipHeight=g.getClipHeight();
		Bounds worldRect=viewport.bounds;
		g.setClip(worldRect.x(),worldRect.y(),Updater.scaleX(worldRect.width(), true),Updater.scaleY(worldRect.height(), true));
		for (int i = 0; i < frameData.length; i++) {
			if (frameData[i] != null && frameData[i].length!=0) {
				int[] frameElement=frameData[i];
				switch (frameElement[FRAME_TYPE]) {
				case FRAME_TYPE_SPRITE:
					drawSprite(g, frameElement);
					break;
				case FRAME_TYPE_ANIMATION:
					drawAnimated(g, frameElement);
					break;
				case FRAME_TYPE_SCALED_PART:
					drawScaledPart(g, frameElement);
					break;
				case FRAME_TYPE_ITEM:
					drawItem(g, frameElement);
					break;
				case FRAME_TYPE_MARKER:
					drawMarker(g, frameElement);
					break;
				}
			}
		}
		g.restoreClip(clipX,clipY,clipHeight,clipWidth);
	}

	/**
	 * An oval inside the frame's box, filled with the secondary color and then outlined with the
	 * primary; either step is skipped when that color's first component is -1.
	 */
	private void drawItem(Graphics g, int[] frame) {
		int width=Updater.scaleX(frame[FRAME_WIDTH], true);
		int height=Updater.scaleY(frame[FRAME_HEIGHT], true);
		int x=Updater.scaleX(frame[FRAME_X], false)+viewport.bounds.x();
		int y=Updater.scaleY(frame[FRAME_Y], false)+viewport.bounds.y();
		int[] secondaryColor=secondaryColors[frame[FRAME_SECONDARY_COLOR_INDEX]];
		if (-1!=secondaryColor[0]) {
			g.setColor(secondaryColor[0],secondaryColor[1],secondaryColor[2]);
			g.fillOval(x,y,width,height);
		}
		int[] primaryColor=primaryColors[frame[FRAME_PRIMARY_COLOR_INDEX]];
		if (-1!=primaryColor[0]) {
			g.setColor(primaryColor[0],primaryColor[1],primaryColor[2]);
			g.drawOval(x,y,width,height);
		}
	}

	/**
	 * Only the primary color is used, since a marker's secondary slot names its base box.
	 */
	private void drawMarker(Graphics g, int[] frame) {
		int[] primaryColor=primaryColors[frame[FRAME_PRIMARY_COLOR_INDEX]];
		if (-1!=primaryColor[0]) {
			g.setColor(primaryColor[0],primaryColor[1],primaryColor[2]);
			// The outline of the base box, which follows the frame's box until the first value or
			// mode change takes the snapshot. Mirrors and quarter turns keep it a box.
			int[] box=baseBoxes[frame[FRAME_SECONDARY_COLOR_INDEX]];
			if (needsInit) {
				fillBaseBox(frame, box);
			}
			// Points 0 and 2 of the box start as opposite corners and stay opposite, so their
			// minimum and maximum give the rectangle. For a box at 10,20 of size 30 by 5 mirrored
			// about centerX 50, those points become 90,20 and 60,25, giving left 60, top 20 and a
			// size of 30 by 5.
			int left=Math.min(box[0], box[4]);
			int top=Math.min(box[1], box[5]);
			g.drawRect(Updater.scaleX(left, false)+viewport.bounds.x(), Updater.scaleY(top, false)+viewport.bounds.y(),
					Updater.scaleX(Math.max(box[0], box[4])-left, true), Updater.scaleY(Math.max(box[1], box[5])-top, true));
		}
	}

	/**
	 * Sets a marker's base box to the corners of its frame's box as x,y pairs, clockwise from the
	 * top left.
	 */
	private static void fillBaseBox(int[] frame, int[] box) {
		box[0]=box[6]=frame[FRAME_X];
		box[1]=box[3]=frame[FRAME_Y];
		box[2]=box[4]=frame[FRAME_X]+frame[FRAME_WIDTH];
		box[5]=box[7]=frame[FRAME_Y]+frame[FRAME_HEIGHT];
	}

	/**
	 * Rounded rectangle whose arc is twice FRAME_ARC_RADIUS, scaled separately on each axis; with
	 * both colors off it returns before computing any sizes.
	 */
	private void drawScaledPart(Graphics g, int[] frame) {
		int[] secondaryColor=secondaryColors[frame[FRAME_SECONDARY_COLOR_INDEX]];
		int[] primaryColor=primaryColors[frame[FRAME_PRIMARY_COLOR_INDEX]];
		if (-1!=secondaryColor[0]||-1!=primaryColor[0]) {
			int arcWidth=Updater.scaleX(frame[FRAME_ARC_RADIUS]*2, true);
			int arcHeight=Updater.scaleY(frame[FRAME_ARC_RADIUS]*2, true);
			int x=Updater.scaleX(frame[FRAME_X], false)+viewport.bounds.x();
			int y=Updater.scaleY(frame[FRAME_Y], false)+viewport.bounds.y();
			int width=Updater.scaleX(frame[FRAME_WIDTH], true);
			int height=Updater.scaleY(frame[FRAME_HEIGHT], true);

			if (-1!=secondaryColor[0]) {
				g.setColor(secondaryColor[0],secondaryColor[1],secondaryColor[2]);
				g.fillRoundRect(x,y,width,height,arcWidth,arcHeight);
			}
			if (-1!=primaryColor[0]) {
				g.setColor(primaryColor[0],primaryColor[1],primaryColor[2]);
				g.drawRoundRect(x,y,width,height,arcWidth,arcHeight);
			}
		}
	}

	/**
	 * Draws the box as a sprite does, then clips to the frame's box and draws the element's text.
	 * The call passes the element's font, its anchor, and a last flag that is true when
	 * FRAME_TEXT_COLORSHADED is 0. The font must have been set through loadCommands code 11 first,
	 * and the clip put back at the end is the viewport clip that render set.
	 */
	private void drawAnimated(Graphics g, int[] frame) {
		drawSprite(g, frame);
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		g.setClip(Updater.scaleX(frame[FRAME_X], false) + viewport.bounds.x(),
				Updater.scaleY(frame[FRAME_Y], false) + viewport.bounds.y(),
				Updater.scaleX(frame[FRAME_WIDTH], true), Updater.scaleY(frame[FRAME_HEIGHT], true));
		fonts[frame[FRAME_ANIM_TYPE]].drawText(texts[frame[FRAME_ANIM_TEXT]],
				Updater.scaleX(frame[FRAME_X], false) + viewport.bounds.x(),
				Updater.scaleY(frame[FRAME_Y], false) + viewport.bounds.y(),
				Updater.scaleX(frame[FRAME_WIDTH], true), frame[FRAME_TEXT_ANCHOR], frame[FRAME_TEXT_COLORSHADED]==0);
		g.restoreClip(clipX, clipY, clipHeight, clipWidth);
	}

	/**
	 * Fills the frame's box with the secondary color and outlines it with the primary; a color
	 * whose first component is -1 is skipped.
	 */
	private void drawSprite(Graphics g, int[] frame) {
		int[] secondaryColor = secondaryColors[frame[FRAME_SECONDARY_COLOR_INDEX]];
		int width = Updater.scaleX(frame[FRAME_WIDTH], true);
		int height = Updater.scaleY(frame[FRAME_HEIGHT], true);
		int x = Updater.scaleX(frame[FRAME_X], false) + viewport.bounds.x();
		int y = Updater.scaleY(frame[FRAME_Y], false) + viewport.bounds.y();
		if (-1 != secondaryColor[0]) {
			g.setColor(secondaryColor[0], secondaryColor[1], secondaryColor[2]);
			g.fillRect(x, y, width, height);
		}
		int[] primaryColor = primaryColors[frame[FRAME_PRIMARY_COLOR_INDEX]];
		if (-1 != primaryColor[0]) {
			g.setColor(primaryColor[0], primaryColor[1], primaryColor[2]);
			g.drawRect(x, y, width, height);
		}
	}

	/**
	 * Turns the frame's corners about the center and replaces the frame with their bounding box; a
	 * marker's eight-value base box is turned in place as well. Only the first three corners feed
	 * the bounds. For a turn that keeps the box axis-aligned, the fourth corner shares its x with
	 * one of them and its y with another, so no extreme is lost.
	 */
	private static void transformBox(int[] frame, int angle, int centerX, int centerY, int[][] baseBoxes) {
		int x0 = frame[FRAME_X];
		int y0 = frame[FRAME_Y];
		int x1=frame[FRAME_X]+frame[FRAME_WIDTH];
		int y1=frame[FRAME_Y]+frame[FRAME_HEIGHT];
		// Corners here go top-left, top-right, bottom-left, bottom-right, unlike the clockwise
		// order fillBaseBox uses; only the reads below depend on it.
		int[] xy=new int[8];
		int i=0;
		xy[i++]=x0;
		xy[i++]=y0;
		xy[i++]=x1;
		xy[i++]=y0;
		xy[i++]=x0;
		xy[i++]=y1;
		xy[i++]=x1;
		xy[i]=y1;
		rotatePoints(xy, angle, centerX, centerY);
		if (frame[FRAME_TYPE] == FRAME_TYPE_MARKER) {
			int colorIndex=frame[FRAME_SECONDARY_COLOR_INDEX];
			int[] baseBox=baseBoxes[colorIndex];
			rotatePoints(baseBox, angle, centerX, centerY);
		}
		x0=xy[0];
		x1=xy[2];
		y0=xy[1];
		y1=xy[3];
		int x2=xy[4];
		int y2=xy[5];
		frame[FRAME_X]=Math.min(Math.min(x0, x1), x2);
		frame[FRAME_Y]=Math.min(Math.min(y0, y1), y2);
		frame[FRAME_WIDTH]=Math.max(Math.max(x0, x1), x2)-frame[FRAME_X];
		frame[FRAME_HEIGHT]=Math.max(Math.max(y0, y1), y2)-frame[FRAME_Y];
	}

	/**
	 * Reflects the box across the vertical line x = centerX by putting its left edge where its
	 * right edge reflects to; width and y are unchanged. With centerX 120, a box at x 10 of width
	 * 30 moves to x 200 and spans 200 to 230, the mirror of 10 to 40. Every x coordinate of a
	 * marker's base box is reflected the same way.
	 */
	private static void mirrorX(int[] frame, int centerX, int[][] baseBoxes) {
		frame[FRAME_X]=centerX-(frame[FRAME_X]+frame[FRAME_WIDTH])+centerX;
		if (frame[FRAME_TYPE] == FRAME_TYPE_MARKER) {
			int colorIndex = frame[FRAME_SECONDARY_COLOR_INDEX];
			int[] baseBox = baseBoxes[colorIndex];
			for (int i = 0; i < baseBox.length; i = i + 2) {
				baseBox[i] = centerX - baseBox[i] + centerX;
			}
		}
	}

	/**
	 * Works in place on x,y pairs: each point is shifted so the center is the origin, turned by
	 * Rotation, and shifted back. With a 240 by 160 viewport the center is 120,80, so a 90 degree
	 * turn subtracts 120,80 before and adds 80,120 after.
	 */
	private static void rotatePoints(int[] xy, int angle, int centerX, int centerY) {
		int centerXNew = 0;
		int centerYNew = 0;
		// quarter turns swap the roles of the two center coordinates
		if (angle % 180 == 0) {
			centerXNew = centerX;
			centerYNew = centerY;
		} else {
			centerXNew = centerY;
			centerYNew = centerX;
		}
		for (int i = 0; i < xy.length; i = i + 2) {
			xy[i] = xy[i] - centerX;
			xy[i + 1] = xy[i + 1] - centerY;
			int x = Rotation.rotateX(xy[i], xy[i + 1], angle);
			int y = Rotation.rotateY(xy[i], xy[i + 1], angle);
			xy[i] = x + centerXNew;
			xy[i + 1] = y + centerYNew;
		}
	}

	
	/**
	 * Must run before the setters and before render can draw, since they reach frameData and
	 * viewport. Every value in elemTypes must be one of the five frame types; any other leaves its
	 * slot null, and the type write below throws.
	 */
	public void init(final Cell panel, final int[] elemTypes) {
		viewport=panel;
		int secondaryColorCount=0;
		int animCounter=0;
		int baseBoxCount=0;
		frameData=new int[elemTypes.length][];
		for (int i=0;i<elemTypes.length;i++) {
			switch (elemTypes[i]) {
				case  FRAME_TYPE_SPRITE:
					frameData[i]=new int[FRAME_LENGTH];
					break;
				case  FRAME_TYPE_SCALED_PART:					
					frameData[i]=new int[FRAME_LENGTH_ARC];
					break;
				case  FRAME_TYPE_ANIMATION:
					frameData[i]=new int[FRAME_LENGTH_ANIMATION];
					break;
				case FRAME_TYPE_ITEM:
					frameData[i]=new int[FRAME_LENGTH];
					break;
				case FRAME_TYPE_MARKER:
					frameData[i]=new int[FRAME_LENGTH];
					break;
			}
			frameData[i][FRAME_TYPE]=elemTypes[i];
			frameData[i][FRAME_PRIMARY_COLOR_INDEX]=i;
			// Each element gets its own primary color. Markers take the next base-box index in the
			// secondary slot, all other types the next secondary color, and text elements also the
			// next font/text index. For types {1, 3, 4, 3}, elements 0 and 2 get secondary colors
			// 0 and 1, elements 1 and 3 get base boxes 0 and 1, and element 2 gets font/text 0.
			if (elemTypes[i]!=FRAME_TYPE_MARKER) {
				frameData[i][FRAME_SECONDARY_COLOR_INDEX]=secondaryColorCount;
				secondaryColorCount++;
			} else {
				frameData[i][FRAME_SECONDARY_COLOR_INDEX]=baseBoxCount;
				baseBoxCount++;
			}
			if (elemTypes[i]==FRAME_TYPE_ANIMATION) {
				frameData[i][FRAME_ANIM_TYPE]=animCounter;
				frameData[i][FRAME_ANIM_TEXT]=animCounter;
				animCounter++;
			}
		}
		// Color rows start as 0,0,0, so both colors of every element are on and drawn with those
		// components until set.
		primaryColors=new int[frameData.length][3];
		secondaryColors=new int[secondaryColorCount][3];
		fonts=new Font[animCounter];
		texts=new String[animCounter];
		// Each marker box holds four x,y corners.
		baseBoxes=new int[baseBoxCount][];
		for (int i=0;i<baseBoxes.length;i++) {
			baseBoxes[i]=new int[8];
		}
	}

	
	/**
	 * Clears every table and marks the snapshot as needed again, so init must run before the layer
	 * is changed; render alone copes, returning early while frameData is null.
	 */
	@Override
	public void reset() {
		needsInit=true;
		pendingMode=TRANSFORM_NONE;
		centerX=0;
		centerY=0;
		frameData=null;
		frameState=null;
		primaryColors=null;
		secondaryColors=null;
		fonts=null;
		texts=null;
		baseBoxes=null;
		boxes=null;
		viewport=null;
	}
	
	/**
	 * Only ever changes element 0. The value goes into the untransformed snapshot, and the whole
	 * snapshot is copied back over frameData. If element 0 is a marker, its box is rebuilt from
	 * the snapshot, and then the mode that was applied is applied again. pendingMode is cleared
	 * first so setTransformMode does not skip that mode as unchanged.
	 */
	public void setFrameValue(int key, int value) {
		if (needsInit) {
			initState();
			needsInit=false;
		}
		int transformMode=pendingMode;
		pendingMode=TRANSFORM_NONE;
		frameState[0][key]=value;
		copyArrays(frameState, frameData);
		if (frameState[0][FRAME_TYPE]==FRAME_TYPE_MARKER) {
			fillBaseBox(frameState[0], boxes[frameState[0][FRAME_SECONDARY_COLOR_INDEX]]);
			copyArrays(boxes, baseBoxes);
		}
		if (transformMode!=TRANSFORM_NONE) {
			setTransformMode(transformMode);
		}
	}

	/**
	 * groupId must be a text element, since only those frames are long enough to have a
	 * FRAME_ANIM_TEXT slot.
	 */
	public void setText(int groupId, String text) {
		texts[frameData[groupId][FRAME_ANIM_TEXT]]=text;
	}

	/**
	 * Copies the first three values of colors into the element's secondary color row in place.
	 */
	public void setColors(int groupId, int[] colors) {
		int secondaryColorId=frameData[groupId][FRAME_SECONDARY_COLOR_INDEX];
		System.arraycopy(colors, 0, secondaryColors[secondaryColorId], 0, 3);		
	}

	/**
	 * Sets both colors of element 0 only, copying three values from each array.
	 */
	public void setColorPair(final int[] primary, final int[] secondary) {
		int primaryColorIndex=frameData[0][FRAME_PRIMARY_COLOR_INDEX];
		System.arraycopy(primary,0,primaryColors[primaryColorIndex],0,3);
		int secondaryColorId=frameData[0][FRAME_SECONDARY_COLOR_INDEX];
		System.arraycopy(secondary,0,secondaryColors[secondaryColorId],0,3);
	}

	// The names the game's other parts call these setters by.
	public void setLabel(int groupId, String text) { setText(groupId, text); }
	public void setPart(int groupId, String text) { setText(groupId, text); }
	public void post(int groupId, String text) { setText(groupId, text); }
	public void setPart(int groupId, int[] colors) { setColors(groupId, colors); }
	public void setStyle(int groupId, int[] colors) { setColors(groupId, colors); }
	public void setTable(int[][] displayInfo) { loadCommands(displayInfo); }
	public void setBlocks(int[] primary, int[] secondary) { setColorPair(primary, secondary); }
	public void setField(int key, int value) { setFrameValue(key, value); }
	public void setStat(int key, int value) { setFrameValue(key, value); }

	/**
	 * Ignored when the mode is the one already applied. Otherwise frames and marker boxes go back
	 * to their snapshot before the new mode is applied, so modes replace each other. Going from
	 * TRANSFORM_ROT90 to TRANSFORM_ROT180 gives a half turn of the original, not three quarter
	 * turns.
	 */
	public void setTransformMode(int transformMode) {
		if (pendingMode!=transformMode) {
			if (needsInit) {
				initState();
				needsInit=false;
			}
			copyArrays(frameState, frameData);
			copyArrays(boxes,baseBoxes);
			if (transformMode!=TRANSFORM_NONE) {
				for (int i=0;i<frameData.length;i++) {
					applyTransformMode(frameData[i], transformMode, centerX, centerY, baseBoxes);
				}
			}
			pendingMode=transformMode;
		}
	}

	/**
	 * Copies values into the existing rows of dst rather than replacing them, so each dst row must
	 * be at least as long as its src row.
	 */
	private static void copyArrays(int[][] src, int[][] dst) {
		for (int i=0, iSize = src.length; i < iSize; i++) {
			for (int j=0, jSize=src[i].length; j < jSize; j++) {
				dst[i][j] = src[i][j];
			}
		}
	}

	/**
	 * Snapshots frames into frameState and, after filling marker base boxes from their frames,
	 * copies the boxes into boxes. The pivot is half the viewport's width and height, rounded
	 * down, so a width of 241 gives 120.
	 */
	private void initState() {
		frameState=new int[frameData.length][];
		for (int i=0;i<frameData.length;i++) {
			frameState[i]=new int[frameData[i].length];
			for (int j=0;j<frameData[i].length;j++) {
				frameState[i][j]=frameData[i][j];
			}
			if (frameData[i][FRAME_TYPE]==FRAME_TYPE_MARKER) {
				fillBaseBox(frameData[i], baseBoxes[frameData[i][FRAME_SECONDARY_COLOR_INDEX]]);
			}
		}
		boxes=new int[baseBoxes.length][];
		for (int i=0;i<baseBoxes.length;i++) {
			boxes[i]=new int[baseBoxes[i].length];
			for (int j=0;j<baseBoxes[i].length;j++) {
				boxes[i][j]=baseBoxes[i][j];
			}
		}
		centerX=viewport.bounds.width()/2;
		centerY=viewport.bounds.height()/2;
	}

	/**
	 * Slot 7 is the arc radius for rounded parts and the font index for text elements; no frame
	 * has both.
	 */
	private static final int FRAME_TYPE = 0;
	private static final int FRAME_X = 1;
	private static final int FRAME_Y = 2;
	private static final int FRAME_WIDTH = 3;
	private static final int FRAME_HEIGHT = 4;
	private static final int FRAME_PRIMARY_COLOR_INDEX = 5;
	/**
	 * For markers this slot holds the base-box index instead of a secondary color index.
	 */
	private static final int FRAME_SECONDARY_COLOR_INDEX = 6;
	private static final int FRAME_ARC_RADIUS = 7;
	private static final int FRAME_ANIM_TYPE = 7;
	private static final int FRAME_ANIM_TEXT = 8;
	private static final int FRAME_TEXT_ANCHOR = 9;
	private static final int FRAME_TEXT_COLORSHADED = 10;

	// command codes in loadCommands that are not frame indices
	private static final int FRAME_ANIMATION = 11;
	private static final int FRAME_TEXT = 12;

	/**
	 * Array sizes per type: 7 covers slots 0 to 6, rounded parts add slot 7, and text elements add
	 * slots 7 to 10.
	 */
	private static final int FRAME_LENGTH = 7;
	private static final int FRAME_LENGTH_ARC = 8;
	private static final int FRAME_LENGTH_ANIMATION = 11;

	private static final int FRAME_TYPE_ITEM = 0;
	private static final int FRAME_TYPE_SPRITE = 1;
	private static final int FRAME_TYPE_SCALED_PART = 2;
	private static final int FRAME_TYPE_MARKER = 3;
	private static final int FRAME_TYPE_ANIMATION = 4;

	/**
	 * TRANSFORM_NONE means frameData matches the snapshot; the other codes are only compared by
	 * value.
	 */
	private static final int TRANSFORM_NONE = 0;
	private static final int TRANSFORM_MIRROR_ROT180 = 1;
	private static final int TRANSFORM_MIRROR = 2;
	private static final int TRANSFORM_ROT180 = 3;
	private static final int TRANSFORM_MIRROR_ROT270 = 4;
	private static final int TRANSFORM_ROT90 = 5;
	private static final int TRANSFORM_ROT270 = 6;
	private static final int TRANSFORM_MIRROR_ROT90 = 7;

	/**
	 * True until the first setter or mode change takes the snapshot, and again after reset.
	 */
	private boolean	needsInit = true;
	/**
	 * The mode currently applied to frameData.
	 */
	private int			pendingMode;
	/**
	 * Frames as render draws them, with the current mode applied.
	 */
	private int[][]		frameData;
	private int[][]		primaryColors;
	private int[][]		secondaryColors;
	private Font[]			fonts;
	private String[]	texts;
	/**
	 * Untransformed frames; setFrameValue writes here and copies the whole set to frameData.
	 */
	private int[][]		frameState;
	/**
	 * One box per marker as drawn; boxes holds the untransformed copy.
	 */
	private int[][]		baseBoxes;
	private int[][]		boxes;
	/**
	 * Pivot for mirrors and turns, relative to the viewport and set by initState.
	 */
	private					int centerX;
	private int centerY;
	private Cell viewport;
}
