import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Canvas that draws every screen and, from drawGame, also advances the game; the byte state
 * selects the screen, and drawGame draws extra layers for states 8, 14, 102 and 103.
 */
public final class GameScreen extends Canvas implements Runnable {
	public String message;
	public String[] menuItems;
	public int selectedIndex = 0;
	public boolean menuActive = false;
	public int menuIndex = 0;
	public int menuOffset = 0;
	public int speedLevel = 1;
	public int bonusScore = 1800;
	public int extraLifeScore = 2000;
	public boolean inGame;
	public boolean keyLocked;
	public boolean repaintNeeded;
	public Image[] shopImages = new Image[3];
	public Image shopBackground = null;
	public String[] shopItemNames = {"\u589e\u52a0\u751f\u547d", "\u589e\u52a0\u70b8\u5f39", "\u5a01\u529b\u5347\u7ea7"};
	public int[] shopPrices;
	public int cursorX;
	public int cursorY;
	public int cursorIndex;
	public Image cursorImage;
	public Image frameImage;
	public Image[] iconImages;
	public Image[] effectImages;
	public Image[] digitImages;
	public boolean firePressed;
	public boolean bombPressed;
	private final Font font;
	public static short screenWidth = 240;
	public static short screenHeight = 320;
	private byte stage;
	private int[] highScores;
	private int score;
	private BossFight boss;
	private int frameCounter;
	private int bossDefeatTimer;
	private byte state;
	private byte subState;
	private Image[] panelImages;
	private Image[] uiImages;
	private Image panelTile;
	private Image[] selectImages;
	private int[] imageWidths;
	private int[] imageHeights;
	private Image[] playerImages;
	private Image[] selectLabels;
	private Image[][] planeFrames;
	public Image fighterImage;
	public Image bomberImage;
	private int damageFlashTimer;
	private boolean[] playerBulletActive;
	private int itemHeight;
	private boolean[] itemActive;
	private int[] itemY;
	private int itemCount;
	private int playerX;
	private int playerY;
	private int planeType;
	private boolean playerActive;
	private int playerTimer;
	private int shotDelay;
	private int shieldTime;
	private int hp;
	private int maxHp;
	private int lives;
	private int deaths;
	private int powerLevel;
	private boolean[] enemyBulletActive;
	private int shotTimer;
	private int stageTimer;
	public int playerFrameCount;
	private static Image[][] enemyImages = new Image[60][6];
	private boolean[] enemyAlive;
	private int[] enemyType;
	private int[] enemyX;
	private int[] enemyY;
	private int[] enemySubtype;
	private int[] enemyScore;
	private int[] enemyHitTimer;
	private int[] explosionFrame;
	private boolean[] enemyShooting;
	private boolean[] enemyHit;
	private boolean[] bossBulletActive;
	private boolean[] pickupActive;
	private int[] pickupTypes;
	private int loadProgress;
	private boolean finished;
	private boolean bossActive;
	private boolean bossDefeated;
	private byte bossIndex;
	private BossFight[] entities;
	public int levelNumber;
	private Image[] screenImages;
	private String[] aboutLines;
	private int lineHeight;
	public int firstRowY;
	public int secondRowY;
	public int scrollCounter;
	public int firstRowSpread;
	public int secondRowSpread;
	public byte formationPhase;
	public short[][] formation;
	public Image[] levelImages;
	public Image[] bossTitleImages;
	public int bossTitleTimer;
	public boolean resumeSaved;
	public int hitEffectFrame;
	public int[] hitEffectX;
	public int[] hitEffectY;
	public boolean[] hitEffectActive;
	public int noticeTimer;
	private int[] itemNoticeState;
	private Image[] itemNoticeImages;
	private Image noticeBarImage;

	private void drawPlaneSelect(Graphics graphics) {
		scrollCounter++;
		graphics.setColor(0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		// The offset scrollCounter % (screenHeight + 1) runs from 0 to 320. Each image is drawn
		// once at that offset and once shifted up by screenHeight, so the gap above wraps around.
		// At counter 100 the copies sit at y=100 and y=-220.
		graphics.drawImage(selectImages[0], 0, 0 + scrollCounter % (screenHeight + 1), 0);
		graphics.drawImage(selectImages[0], 0, imageHeights[0] + scrollCounter % (screenHeight + 1), 0);
		graphics.drawImage(selectImages[0], 0, 0 + scrollCounter % (screenHeight + 1) - screenHeight, 0);
		graphics.drawImage(selectImages[0], 0, imageHeights[0] + scrollCounter % (screenHeight + 1) - screenHeight, 0);
		graphics.setColor(21253);
		// There are 35 vertical grid lines 5 px apart, at x=34 to x=204, each 131 px tall.
		for (int i = 0; i < 35; i++) {
			graphics.drawLine(34 + 5 * i, 0, 34 + 5 * i, 131);
		}
		for (int i = 0; i < 15; i++) {
			// The rows are 9 px apart and scroll 2 px per frame, wrapping at 132. The copy drawn
			// 132 px higher fills the top as rows wrap. 15 rows span 135 px, which covers the 132
			// px band.
			graphics.drawLine(33, 9 * i + scrollCounter * 2 % 132, 207, 9 * i + scrollCounter * 2 % 132);
			graphics.drawLine(33, 9 * i + scrollCounter * 2 % 132 - 132, 207, 9 * i + scrollCounter * 2 % 132 - 132);
		}
		graphics.drawImage(selectImages[2], screenWidth - imageWidths[2], 0 + scrollCounter % (screenHeight + 1), 0);
		graphics.drawImage(selectImages[2], screenWidth - imageWidths[2], imageHeights[2] + scrollCounter % (screenHeight + 1), 0);
		graphics.drawImage(selectImages[2], screenWidth - imageWidths[2], 0 + scrollCounter % (screenHeight + 1) - screenHeight, 0);
		graphics.drawImage(selectImages[2], screenWidth - imageWidths[2], imageHeights[2] + scrollCounter % (screenHeight + 1) - screenHeight, 0);
		graphics.drawImage(selectImages[1], 0, 0, 0);
		// restart each formation once it has flown off the top
		if (firstRowY < -60) {
			firstRowY = 55;
			firstRowSpread = 40;
		} else if (secondRowY < -60) {
			secondRowY = 55;
			secondRowSpread = 40;
		}
		if (planeType == 0) {
			graphics.drawImage(selectImages[3], (screenWidth >> 1) - imageWidths[3] - 2, 111, 0);
			graphics.drawImage(fighterImage, (screenWidth >> 1) - (imageWidths[3] >> 1) - 1 - 13, firstRowY - 10, 17);
			graphics.drawImage(fighterImage, (screenWidth >> 1) - (imageWidths[3] >> 1) - 1 + 13, firstRowY - 10, 17);
			graphics.drawImage(bomberImage, (screenWidth >> 1) - (imageWidths[3] >> 1) - 1 - 13, secondRowY - 10, 17);
			graphics.drawImage(bomberImage, (screenWidth >> 1) - (imageWidths[3] >> 1) - 1 + 13, secondRowY - 10, 17);
		} else {
			graphics.drawImage(selectImages[4], (screenWidth >> 1) + 1, 111, 0);
			// frameCounter % 4 / 2 gives 0,0,1,1, so the two-frame animation changes every second
			// frame. Transform 2 in drawRegion is the mirror transform, which draws a flipped twin
			// on the other side.
			graphics.drawImage(planeFrames[1][frameCounter % 4 / 2], (screenWidth >> 1) - secondRowSpread + 55, secondRowY - 30, 0);
			graphics.drawRegion(planeFrames[1][frameCounter % 4 / 2], 0, 0, planeFrames[1][frameCounter % 4 / 2].getWidth(), planeFrames[1][frameCounter % 4 / 2].getHeight(), 2,
					(screenWidth >> 1) + secondRowSpread + 12, secondRowY - 30, 0);
			graphics.drawImage(planeFrames[1][frameCounter % 4 / 2], (screenWidth >> 1) - firstRowSpread + 55, firstRowY - 35, 0);
			graphics.drawRegion(planeFrames[1][frameCounter % 4 / 2], 0, 0, planeFrames[1][frameCounter % 4 / 2].getWidth(), planeFrames[1][frameCounter % 4 / 2].getHeight(), 2,
					(screenWidth >> 1) + firstRowSpread + 12, firstRowY - 35, 0);
			graphics.drawImage(planeFrames[2][frameCounter % 4 / 2], (screenWidth >> 1) + 28, firstRowY - 30, 0);
			graphics.drawImage(planeFrames[2][frameCounter % 4 / 2], (screenWidth >> 1) + 28, secondRowY - 30, 0);
		}
		graphics.drawImage(selectLabels[0], (screenWidth >> 1) - (imageWidths[3] >> 1) - 1, 70, 17);
		graphics.drawImage(selectLabels[1], (screenWidth >> 1) + 28, 70, 0);
		// The rows rise 15 px per frame from 55. After eight drawn frames they reach -65, and the
		// check at the top restarts them. Over the same frames the spread widens from 40 to 75.
		firstRowY -= 15;
		secondRowY -= 15;
		firstRowSpread += 5;
		secondRowSpread += 5;
		graphics.drawImage(selectImages[5], 0, screenHeight - imageHeights[5], 0);
	}

	private void drawGroundEnemies(Graphics graphics) {
		// Slots 19 down to 0 cover all 20 enemies. Types 10 to 29 are drawn here, before the boss
		// and air enemies, so they appear underneath them.
		for (int i = 19; i >= 0; i--) {
			if (enemyType[i] >= 10 && enemyType[i] <= 29) {
				if (enemyAlive[i]) {
					switch (enemyType[i]) {
						case 10:
						case 11:
						case 12:
						case 13:
							graphics.drawImage(enemyImages[enemyType[i]][0], enemyX[i], enemyY[i], 3);
							break;
						default:
							break;
					}
					// The hit and shooting flags are cleared after every drawn frame, so each one
					// lasts a single frame.
					enemyHit[i] = false;
					enemyShooting[i] = false;
				} else if (explosionFrame[i] < 18) {
					drawExplosionFrameA(graphics, explosionFrame[i], enemyX[i], enemyY[i]);
					if (explosionFrame[i] < 8) {
						drawText(graphics, 1, new StringBuffer(String.valueOf(enemyScore[i])).toString(), enemyX[i], enemyY[i] - explosionFrame[i] * 3);
					}
					explosionFrame[i]++;
				}
			}
		}
	}

	private void drawAirEnemies(Graphics graphics) {
		for (int i = 19; i >= 0; i--) {
			if (enemyType[i] >= 40) {
				if (enemyAlive[i]) {
					switch (enemyType[i]) {
						case 40:
						case 41:
						case 42:
						case 50:
							graphics.drawImage(enemyImages[enemyType[i]][0], enemyX[i], enemyY[i], 3);
							break;
						case 46:
							graphics.drawImage(enemyImages[enemyType[i]][0], enemyX[i], enemyY[i], 3);
							break;
						case 51:
							graphics.drawImage(enemyImages[enemyType[i]][0], enemyX[i], enemyY[i], 3);
							break;
						case 52:
							switch (enemySubtype[i]) {
								case 1:
								case 2:
								case 3:
									graphics.drawImage(enemyImages[enemyType[i]][0], enemyX[i], enemyY[i], 3);
									break;
								case 4:
									graphics.drawImage(enemyImages[enemyType[i]][0], enemyX[i], enemyY[i], 3);
									break;
								default:
									break;
							}
							break;
						default:
							break;
					}
					enemyHit[i] = false;
					enemyShooting[i] = false;
				} else if (explosionFrame[i] < 18) {
					drawExplosionFrameA(graphics, explosionFrame[i], enemyX[i], enemyY[i]);
					if (explosionFrame[i] < 8) {
						drawText(graphics, 1, new StringBuffer(String.valueOf(enemyScore[i])).toString(), enemyX[i], enemyY[i] - explosionFrame[i] * 3);
					}
					explosionFrame[i]++;
				}
			}
		}
	}

	// Moves the formation points toward their targets (phase 1) or back home (phase 2)
	private void updateFormation() {
		if (stage != 3) {
			return;
		}
		// A negative phase, set by resetGame, places every point at home and goes idle.
		if (formationPhase < 0) {
			formationPhase = 127;
			for (int i = 0; i < formation.length; i++) {
				formation[i][8] = formation[i][0];
				formation[i][9] = formation[i][1];
			}
			return;
		}
		switch (formationPhase) {
			case 1:
				{
					for (int i = 0; i < formation.length; i++) {
						if (Math.abs(formation[i][8] - formation[i][2]) < Math.abs(formation[i][4])) {
							formation[i][8] = formation[i][2];
						} else {
							formation[i][8] += formation[i][4];
						}
						if (Math.abs(formation[i][9] - formation[i][3]) < Math.abs(formation[i][5])) {
							formation[i][9] = formation[i][3];
						} else {
							formation[i][9] += formation[i][5];
						}
					}
					// The phase is set to 0 on the assumption that every point has arrived, and
					// restored to 1 if any has not.
					formationPhase = 0;
					int i = 0;
					while (true) {
						if (i >= formation.length) {
							int j = 0;
							return;
						}
						if (formation[i][8] != formation[i][2] || formation[i][9] != formation[i][3]) {
							break;
						}
						i++;
					}
					formationPhase = 1;
					break;
				}
			case 2:
				{
					for (int i = 0; i < formation.length; i++) {
						if (Math.abs(formation[i][8] - formation[i][0]) < Math.abs(formation[i][6])) {
							formation[i][8] = formation[i][0];
						} else {
							formation[i][8] += formation[i][6];
						}
						if (Math.abs(formation[i][9] - formation[i][1]) < Math.abs(formation[i][7])) {
							formation[i][9] = formation[i][1];
						} else {
							formation[i][9] += formation[i][7];
						}
					}
					// All points home means idle. Otherwise the phase stays 2.
					formationPhase = 127;
					int i = 0;
					while (true) {
						if (i >= formation.length) {
							int j = 0;
							return;
						}
						if (formation[i][8] != formation[i][0] || formation[i][9] != formation[i][1]) {
							break;
						}
						i++;
					}
					formationPhase = 2;
					break;
				}
			default:
				break;
		}
		int i = 0;
	}

	private void drawGame(Graphics graphics) {
		inGame = true;
		drawBackground(graphics);
		for (int i = 9; i >= 0; i--) {
			// Notice state 1 shows a blinking bar for that pickup type. Per frame, noticeTimer
			// grows by 1 for type 0, 6 for type 1 and 2×type otherwise. Past 200 the state becomes
			// 2, so the notice is not shown again.
			if (itemNoticeState[pickupTypes[i]] == 1) {
				if (pickupTypes[i] == 0) {
					noticeTimer += pickupTypes[i] + 1;
				} else if (pickupTypes[i] == 1) {
					noticeTimer += pickupTypes[i] * 6;
				} else {
					noticeTimer += pickupTypes[i] * 2;
				}
				if (noticeTimer < 201) {
					if (frameCounter % 8 < 4) {
						graphics.drawImage(noticeBarImage, 0, screenHeight - 20, 36);
						graphics.drawImage(itemNoticeImages[pickupTypes[i]], screenWidth >> 1, screenHeight - 20 - noticeBarImage.getHeight() / 2, 3);
					}
				} else {
					noticeTimer = 0;
					itemNoticeState[pickupTypes[i]] = 2;
				}
			}
		}
		updateFormation();
		if (damageFlashTimer > 0 && damageFlashTimer < 10 && damageFlashTimer % 2 == 0) {
			drawDamageFlash(graphics);
		}
		// The draw order sets the layering: ground, boss, air enemies, items, player, bullets,
		// effects, then the HUD.
		drawGroundEnemies(graphics);
		if (bossActive) {
			// The boss dies when hp falls below zero. Clearing active first makes sure its score
			// is added once.
			if (boss.hp < 0 && boss.active) {
				boss.active = false;
				addScore(boss.score);
				for (int i = 0; i < 100; i++) {
					bossBulletActive[i] = false;
				}
			}
			if (boss.active) {
				BossFight.draw(boss, graphics);
				for (int i = 0; i < 100; i++) {
					if (hitEffectActive[i]) {
						if (hitEffectFrame < 18) {
							hitEffectFrame++;
							drawExplosionFrameA(graphics, hitEffectFrame, hitEffectX[i], hitEffectY[i]);
						} else {
							hitEffectFrame = 0;
							hitEffectActive[i] = false;
						}
					}
				}
			} else if (BossFight.drawDefeat(boss, graphics)) {
				// the next boss takes over where the previous one was
				if (bossIndex < entities.length - 1) {
					boss = entities[++bossIndex];
					boss.active = true;
					boss.x = entities[bossIndex - 1].x;
					boss.y = entities[bossIndex - 1].y;
					switch (boss.type) {
						case 4:
							// A type-4 boss sends the formation back home.
							formationPhase = 2;
							break;
						default:
							break;
					}
				} else {
					// Once the last boss is beaten, bossDefeatTimer starts at 100.
					bossActive = false;
					bossDefeated = true;
					bossDefeatTimer = 100;
				}
			}
		}
		drawAirEnemies(graphics);
		drawItems(graphics);
		drawPlayer(graphics);
		drawPlayerBullets(graphics);
		drawEnemyBullets(graphics);
		drawEffects(graphics);
		if (bossActive && boss.active) {
			// The title images are reassigned every frame while a boss is up and released once
			// none is. The title blinks for its first 40 frames.
			this.bossTitleImages[0] = loadImage(this.bossTitleImages[0], "/bosst0.png");
			this.bossTitleImages[1] = loadImage(this.bossTitleImages[1], "/bosst1.png");
			if (bossTitleTimer < 40) {
				bossTitleTimer++;
				if (frameCounter % 8 < 4) {
					graphics.drawImage(this.bossTitleImages[0], 0, screenHeight >> 1, 36);
					graphics.drawImage(this.bossTitleImages[1], screenWidth >> 1, (screenHeight >> 1) - this.bossTitleImages[0].getHeight() / 2, 3);
				}
			}
		} else {
			bossTitleTimer = 0;
			Image[] titles = this.bossTitleImages;
			this.bossTitleImages[1] = null;
			titles[0] = null;
		}
		graphics.setFont(font);
		drawOutlinedText(graphics, "\u8d85\u7ea7\u4fee\u7406\u5382", screenWidth, screenHeight, 16777215, 0, 40);
		// In state 14 fire and bomb are cleared so the level banner takes no game input.
		// levelNumber is 1-based.
		if (state == 14) {
			firePressed = false;
			bombPressed = false;
			graphics.drawImage(levelImages[levelNumber - 1], screenWidth >> 1, screenHeight >> 1, 3);
			drawSoftKeys(graphics, "\u786e\u5b9a", "");
		}
		drawHud(graphics);
		// updateGame runs inside paint, so the game advances once per repaint, after drawing.
		updateGame();
		if (state == 8) {
			drawPauseMenu(graphics);
		}
		if (state == 102) {
			paintMessage(graphics);
		}
		if (state == 103) {
			paintMenu(graphics);
		}
	}

	private void drawTutorialLoading(Graphics graphics) {
		loadProgress++;
		graphics.setColor(0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		graphics.drawImage(screenImages[0], screenWidth >> 1, screenHeight >> 1, 3);
		graphics.drawImage(screenImages[4], 5, (screenHeight >> 1) - screenImages[0].getHeight() / 4, 0);
		graphics.drawImage(screenImages[4], 92, (screenHeight >> 1) + screenImages[0].getHeight() / 4 - 2, 36);
		graphics.drawImage(screenImages[5], screenWidth >> 1, screenHeight >> 1, 3);
		// covers the unfilled part of the progress bar
		graphics.setColor(0);
		// The bar fills 10 px per step over 160 px from x=46. At step 16 the mask width reaches 0.
		graphics.fillRect(46 + loadProgress * 10, (screenHeight >> 1) + 2, 160 - loadProgress * 10, 6);
		graphics.setFont(font);
		drawOutlinedText(graphics, "\u6e38\u620f\u6559\u7a0b", (screenWidth >> 1) + screenImages[0].getHeight(), 5, 5078150, 0, 17);
		graphics.setColor(5078150);
		for (int i = 0; i < aboutLines.length; i++) {
			graphics.drawString(aboutLines[i], 10, screenImages[0].getHeight() + (i + 1) * lineHeight + 5, 0);
		}
		switch (subState) {
			case 0:
				{
					loadStep(0, false, 999);
					loadStep(2, false, 999);
					// -1 becomes 0 at the next frame's increment, so each load step starts with an
					// empty bar.
					loadProgress = -1;
					subState++;
					return;
				}
			case 1:
				if (loadStep(1, true, loadProgress)) {
					loadProgress = -1;
					subState++;
					return;
				}
				break;
			case 2:
				if (loadStep(2, true, loadProgress)) {
					resetGame();
					loadProgress = -1;
					setState((byte) 3);
					// Only screenImages[0] is kept after loading.
					for (int i = 1; i < screenImages.length; i++) {
						screenImages[i] = null;
					}
					saveRole();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * The record layout is hp, score, lives, powerLevel (ints), stage (byte), planeType (int), 21
	 * bytes in all. loadRole must read them in the same order. Record 1 is the first one added.
	 */
	public final void saveRole() {
		try {
			RecordStore store = RecordStore.openRecordStore("ldz", true);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			DataOutputStream out;
			(out = new DataOutputStream(stream)).writeInt(hp);
			out.writeInt(score);
			out.writeInt(lives);
			out.writeInt(powerLevel);
			out.writeByte(stage);
			out.writeInt(planeType);
			byte[] data = stream.toByteArray();
			// An existing record is overwritten, so the store holds one role.
			if (store.getNumRecords() > 0) {
				store.setRecord(1, data, 0, data.length);
			} else {
				store.addRecord(data, 0, data.length);
			}
			stream.close();
			store.closeRecordStore();
			return;
		} catch (Exception e) {
			System.out.println("Can't save Role RMS");
			return;
		}
	}

	private void loadRole() {
		try {
			RecordStore store;
			// If the store is empty, every field keeps the value resetGame gave it.
			if ((store = RecordStore.openRecordStore("ldz", true)).getNumRecords() > 0) {
				ByteArrayInputStream stream = new ByteArrayInputStream(store.getRecord(1));
				DataInputStream in = new DataInputStream(stream);
				hp = in.readInt();
				score = in.readInt();
				lives = in.readInt();
				powerLevel = in.readInt();
				stage = in.readByte();
				planeType = in.readInt();
				in.close();
				stream.close();
			}
			store.closeRecordStore();
			return;
		} catch (Exception e) {
			System.out.println("Can't load Role RMS");
			return;
		}
	}

	private void resetGame() {
		initEnemies();
		initItems();
		// Run statistics reset only on a fresh start at stage 1. Later stages keep score, lives
		// and power.
		if (stage == 1 && !resumeSaved) {
			score = 0;
			lives = 3;
			deaths = 0;
			powerLevel = 1;
			itemCount = 0;
			for (int i = 0; i < itemActive.length; i++) {
				itemActive[i] = false;
				itemY[i] = screenHeight + itemHeight;
				itemNoticeState[i] = 0;
				noticeTimer = 0;
			}
		}
		hp = maxHp;
		initPlayer();
		playerActive = true;
		playerTimer = 0;
		shieldTime = 60;
		shotDelay = 20;
		shotTimer = 20;
		playerX = screenWidth >> 1;
		// The player starts 20 px below the screen.
		playerY = screenHeight + 20;
		finished = false;
		frameCounter = 0;
		stageTimer = 0;
		if (playerImages.length > 1) {
			playerFrameCount = 4;
		} else {
			playerFrameCount = 2;
		}
		formationPhase = -1;
		bossActive = false;
		bossDefeated = false;
		for (int i = 0; i < playerBulletActive.length; i++) {
			playerBulletActive[i] = false;
		}
		for (int i = 0; i < 100; i++) {
			enemyBulletActive[i] = false;
		}
		for (int i = 0; i < 20; i++) {
			enemyAlive[i] = false;
			explosionFrame[i] = 99;
			enemyHitTimer[i] = 99;
		}
		for (int i = 0; i < 100; i++) {
			bossBulletActive[i] = false;
		}
		for (int i = 0; i < 10; i++) {
			pickupActive[i] = false;
		}
		// This must stay last. The saved hp, score, lives, power, stage and plane overwrite the
		// defaults set above.
		if (resumeSaved) {
			loadRole();
		}
	}

	// An empty label hides that side of the soft key bar
	private void drawSoftKeys(Graphics graphics, String left, String right) {
		if (left.equals("")) {
			// The clip starts at x=168, so only the right 72 px of the bar image show.
			graphics.setClip(168, screenHeight - uiImages[5].getHeight(), screenWidth, screenHeight - uiImages[5].getHeight());
			graphics.drawImage(uiImages[5], 0, screenHeight, 36);
		} else if (right.equals("")) {
			graphics.setClip(0, screenHeight - uiImages[5].getHeight(), 72, screenHeight - uiImages[5].getHeight());
			graphics.drawImage(uiImages[5], 0, screenHeight, 36);
		} else {
			graphics.setClip(0, screenHeight - uiImages[5].getHeight(), screenWidth, screenHeight - uiImages[5].getHeight());
			graphics.drawImage(uiImages[5], 0, screenHeight, 36);
		}
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}

	private void drawTiledPanel(Graphics graphics, int x, int y, int width, int height, boolean withBackground) {
		if (withBackground) {
			graphics.drawImage(panelImages[0], 0, 0, 20);
		}
		graphics.setClip(x, y, width, height);
		// Tiles are 60×10. The +1 covers any remainder and the clip trims the overflow. For width
		// 130, three columns cover 180 px and are cut to 130.
		for (int row = 0; row < height / 10 + 1; row++) {
			for (int col = 0; col < width / 60 + 1; col++) {
				graphics.drawImage(panelTile, x + col * 60, y + row * 10, 20);
			}
		}
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}

	private void drawRankScreen(Graphics graphics) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		// One image is drawn through three clips to build the top, bottom and middle bands.
		graphics.setClip(0, 16, screenWidth, 115);
		graphics.drawImage(screenImages[0], 0, 16, 0);
		graphics.setClip(0, screenHeight - 18 - 99, screenWidth, screenHeight);
		graphics.drawImage(screenImages[0], 0, screenHeight - 18, 36);
		graphics.setClip(0, 115, screenWidth, 88);
		graphics.drawImage(screenImages[0], screenWidth >> 1, screenHeight >> 1, 3);
		graphics.setColor(16777215);
		graphics.setClip(0, 0, screenWidth, screenHeight);
		drawOutlinedText(graphics, "\u6392\u884c\u699c", screenWidth >> 1, 30, 16777215, 0, 17);
		for (int i = 0; i < highScores.length; i++) {
			// Ranks are 1-based and listed 20 px apart from y=98.
			drawText(graphics, 1, new StringBuffer(String.valueOf(i + 1)).toString(), 20, 98 + i * 20);
			drawText(graphics, 0, new StringBuffer(String.valueOf(highScores[i])).toString(), (screenWidth >> 1) + 10, 98 + i * 20);
		}
		drawSoftKeys(graphics, "", "\u8fd4\u56de");
	}

	private void drawHelpScreen(Graphics graphics) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		graphics.setClip(0, 16, screenWidth, 115);
		graphics.drawImage(screenImages[0], 0, 16, 0);
		graphics.setClip(0, screenHeight - 18 - 99, screenWidth, screenHeight);
		graphics.drawImage(screenImages[0], 0, screenHeight - 18, 36);
		graphics.setClip(0, 115, screenWidth, 88);
		graphics.drawImage(screenImages[0], screenWidth >> 1, screenHeight >> 1, 3);
		graphics.setClip(0, 0, screenWidth, screenHeight);
		drawOutlinedText(graphics, "\u5e2e\u52a9", screenWidth >> 1, 30, 16777215, 0, 17);
		graphics.setFont(font);
		for (int i = 0; i < aboutLines.length; i++) {
			drawOutlinedText(graphics, aboutLines[i], 10, i * lineHeight + 90, 16777215, 0, 0);
		}
		drawSoftKeys(graphics, "", "\u8fd4\u56de");
	}
}
