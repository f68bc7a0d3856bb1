import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends Canvas implements Runnable {

	public String message;
	public String[] textLines;
	public int menuIndex = 0;
	public int checkClean2 = 1;
	public int introCountdown = 1800;
	public String[] itemNames = { "增加生命", "增加炸弹", "威力升级" };
	public int[] itemValues;
	public int loadProgress;
	public int blinkCount;
	public int posX;
	public int posY;
	public Image barImage;
	public Image overlayImage;
	public Image[] animFrames;
	public boolean exitRequested;
	public boolean bossIntro;
	public String[] infoLines;

	private final Font font;

	public static short screenWidth = 240;
	public static short screenHeight = 320;

	private byte gameMode;
	private int score;
	private Boss base;
	private int frameCounter;
	private int deathTimer;
	private Image[] titleImages;
	private Image[] playerSprites;
	private Image[] playerImages;
	private Image[] enemyFrames;
	private Image[] digitFont;
	private Image hudImage;
	private boolean[] enemyAlive;
	private int enemySpacing;
	private int enemyBaseY;
	private boolean[] bulletActive;
	private int[] bulletX;
	private int[] enemyY;
	private int[] bulletCooldown;
	private int combo;
	private int formationSpeed;
	private Image enemyImage;
	private boolean[] bulletHit;
	private int explodeStep;
	private int playerX;
	private int playerY;
	private int playerSpeed;
	private int difficulty;
	private boolean playerAlive;
	private int entranceTimer;
	private int hitPoints;
	private int ammo;
	private int hp;
	private int maxHp;
	private int bombCount;
	private boolean flashing;
	private int flashX;
	private int flashY;
	private int comboCount2;
	private int weaponLevel;

	private boolean downPressed;
	private boolean isFiring;
	private boolean isJumping;

	private static Image[] bombEnemyImages = new Image[6];
	private static Image[] bombEnemyAltImages = new Image[6];

	private int continueCount;
	private boolean dying;
	private Image[] backgrounds;
	private String[] helpPages;
	private String[] aboutLines;
	private Image[] buttonImages2;
	private int appearX;
	private int boxY;
	private int lineHeight;
	private boolean dialogOpen;
	public int[] imageHeights;
	public Image[] gameOverImages;
	public int flashFrame;
	public int hitDamage;

	/**
	 * 关于界面
	 * @param graphics
	 */
	private void drawAbout(final Graphics graphics) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
		// Three clipped draws of one background image: the top band, the bottom band anchored
		// BOTTOM|LEFT (36), and the centre band anchored HCENTER|VCENTER (3).
		graphics.setClip(0, 16, GameScreen.screenWidth, 115);
		graphics.drawImage(this.backgrounds[0], 0, 16, 0);
		graphics.setClip(0, GameScreen.screenHeight - 18 - 99, GameScreen.screenWidth, GameScreen.screenHeight);
		graphics.drawImage(this.backgrounds[0], 0, GameScreen.screenHeight - 18, 36);
		graphics.setClip(0, 115, GameScreen.screenWidth, 88);
		graphics.drawImage(this.backgrounds[0], GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, 3);
		graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
		drawOutlinedText(graphics, "关于", GameScreen.screenWidth >> 1, 30, 16777215, 0, 17);
		graphics.setFont(this.font);
		for (int i = 0; i < this.aboutLines.length; ++i) {
			drawOutlinedText(graphics, this.aboutLines[i], 10, i * this.lineHeight + 90, 16777215, 0, 0);
		}
		this.drawSoftKeys(graphics, "", "返回");
	}

	/**
	 * 按任意键继续
	 * @param graphics
	 */
	private void drawPressAnyKey(final Graphics graphics) {
		drawTiledPanel(graphics, 0, 0, GameScreen.screenWidth, GameScreen.screenHeight, true);
		drawPlainText("按任意键继续", GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, 17, graphics);
	}

	private void drawConfirm(final Graphics graphics) {
		graphics.drawImage(this.titleImages[0], 0, 0, 0);
		graphics.drawImage(this.buttonImages2[0], GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, 33);
		if (this.frameCounter % 10 < 5) {
			graphics.drawImage(this.buttonImages2[1], GameScreen.screenWidth >> 1,
					(GameScreen.screenHeight >> 1) + 5, 17);
		}
		this.drawSoftKeys(graphics, "确定", "返回");
	}

	private int shakeOffset;

	private void drawScrollingBackground2(final Graphics graphics) {
		if (this.bossHitTimer > 0 && this.bossHitTimer < 10) {
			// Shake alternates between -2 and +4 px only while bossHitTimer is 1–9.
			if (this.bossHitTimer % 2 == 0) {
				this.shakeOffset = -2;
			} else {
				this.shakeOffset = 4;
			}
		} else {
			this.shakeOffset = 0;
		}
		if ((this.gameMode == 4) || (this.gameMode == 3)) {
			// Each layer is drawn twice, one image height apart, so the scroll wraps without a
			// gap; modes 3 and 4 move layer 0 at half the speed of layer 1.
			graphics.drawImage(this.playerSprites[0], 0 + this.shakeOffset,
					this.ammoCount / 2 % (this.imageHeights[0] + 1), 20);
			graphics.drawImage(this.playerSprites[0], 0 + this.shakeOffset,
					this.ammoCount / 2 % (this.imageHeights[0] + 1) - this.imageHeights[0], 20);
			if (this.playerSprites.length > 1) {
				graphics.drawImage(this.playerSprites[1], 0 + this.shakeOffset,
						this.ammoCount % (this.imageHeights[1] + 1), 20);
				graphics.drawImage(this.playerSprites[1], 0 + this.shakeOffset,
						this.ammoCount % (this.imageHeights[1] + 1) - this.imageHeights[1], 20);
			}
		} else {
			graphics.drawImage(this.playerSprites[0], 0 + this.shakeOffset,
					this.ammoCount % (this.imageHeights[0] + 1), 20);
			graphics.drawImage(this.playerSprites[0], 0 + this.shakeOffset,
					this.ammoCount % (this.imageHeights[0] + 1) - this.imageHeights[0], 20);
		}
	}

	public int introTimer;

	private void drawGameOver(final Graphics graphics) {
		if (this.hp <= 0) {
			for (int j = 0; j < this.gameOverImages.length; ++j) {
				this.gameOverImages[j] = loadImage(this.gameOverImages[j], new StringBuffer("/gameover_").append(j).append(".png").toString());
			}
			// The image waits 18 frames, then the prompt shows 5 of every 10 frames.
			if (this.continueCount >= 18) {
				graphics.drawImage(this.gameOverImages[0], GameScreen.screenWidth >> 1,
						(GameScreen.screenHeight >> 1) - 12, 3);
				if (this.continueCount % 10 < 5) {
					graphics.drawImage(this.gameOverImages[1], GameScreen.screenWidth >> 1,
							(GameScreen.screenHeight >> 1) + 42, 3);
				}
				this.drawSoftKeys(graphics, "确定", "返回");
			}
			++this.continueCount;
			return;
		}
	}

	/**
	 * 更新死亡动画
	 */
	private void updateDeath() {
		if (this.dying) {
			if (this.deathTimer > 0) {
				--this.deathTimer;
			}
			// Below 70 ticks left, the player rises (70 - deathTimer) / 10 px per tick: 2 px at
			// 50, 7 px at 0.
			if (this.deathTimer < 70 && this.playerY + 10 > 0) {
				this.playerY -= (70 - this.deathTimer) / 10;
			}
			// Ends when the timer runs out or the sprite leaves the top edge.
			if (this.deathTimer <= 0 || this.playerY + 10 < 0) {
				if (this.gameMode < 4) {
					this.setState((byte) 5);
					return;
				}
				this.updateHighScores();
				loadStageData(false, 5);
				loadStep(2, false, 999);
				this.dialogOpen = true;
				stopMusic();
				playMusic();
				loadStageData(true, this.gameMode + 1);
				this.contentY = this.boxY + this.lineHeight;
				// Splits the help page at width 100 into aboutLines, which drawAbout reads.
				this.aboutLines = splitLines(this.helpPages[this.appearX], 100);
				setState((byte) 13);
			}
		}
	}

	/**
	 * 游戏界面动画
	 * 显示主角动画
	 * @param graphics
	 */
	private void drawGameScene(final Graphics graphics) {
		for (int i = 0; i < this.animFrames.length; ++i) {
			this.animFrames[i] = loadImage(this.animFrames[i], new StringBuffer("/xuli").append(i).append(".png").toString());
		}
		if (this.exitRequested) {
			try {
				this.barImage = Image.createImage("/tiao.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
			graphics.drawImage(this.barImage, GameScreen.screenWidth / 2 - 2, GameScreen.screenHeight / 2 + 119,
					3);
			if (this.loadProgress > 25) {
				if (this.blinkCount % 2 == 0) {
					graphics.drawImage(this.animFrames[10], GameScreen.screenWidth / 2 - 2,
							GameScreen.screenHeight / 2 + 119, 3);
				} else {
					graphics.drawImage(this.animFrames[11], GameScreen.screenWidth / 2 - 2,
							GameScreen.screenHeight / 2 + 119, 3);
				}
				// Once progress passes 25 it is held there, so after the increment below it stays
				// at 25–26 and the red bar stops at 5 + 6 × 25 = 155 px.
				this.loadProgress = 25;
			}
			graphics.setColor(16711680);
			graphics.fillRect(GameScreen.screenWidth / 2 - 79, GameScreen.screenHeight - 43, 5 + 6 * this.loadProgress, 3);
			if (this.difficulty == 0) {
				if (this.blinkCount % 2 == 0) {
					graphics.drawImage(this.animFrames[6], this.playerX + 1, this.playerY - 23, 3);
				} else {
					graphics.drawImage(this.animFrames[7], this.playerX + 1, this.playerY - 23, 3);
				}
			} else if (this.blinkCount % 2 == 0) {
				graphics.drawImage(this.animFrames[8], this.playerX, this.playerY - 36, 3);
			} else {
				graphics.drawImage(this.animFrames[9], this.playerX, this.playerY - 36, 3);
			}
			++this.loadProgress;
			++this.blinkCount;
			System.out.println(new StringBuffer("juxing").append(this.loadProgress).toString());
		}
		if (this.playerAlive) {
			for (int i = 0; i < this.bulletActive.length; ++i) {
				if (this.bulletActive[i]) {
					graphics.drawImage(this.enemyImage, this.bulletX[i], this.enemyY[i], 3);
				} else if (this.bulletHit[i]) {
					// explodeStep is shared by all slots; after 6 steps it resets, and the break
					// skips the remaining slots for this frame.
					if (this.explodeStep >= 6) {
						this.bulletHit[i] = false;
						this.explodeStep = 0;
						break;
					}
					++this.explodeStep;
					drawExplosionFrame(graphics, 6, this.bulletX[i], this.enemyY[i]);
				}
			}
			// While ammo > 0 it acts as an invulnerability counter and the player is drawn only on
			// every third frame, which makes it blink.
			if (this.ammo > 0 && this.ammo % 3 == 0) {
				if (this.isFiring) {
					graphics.drawImage(this.playerImages[0], this.playerX, this.playerY, 3);
				} else if (this.isJumping) {
					graphics.drawImage(this.playerImages[2], this.playerX, this.playerY, 3);
				} else {
					graphics.drawImage(this.playerImages[1], this.playerX, this.playerY, 3);
				}
			} else if (this.ammo <= 0) {
				if (this.isFiring) {
					graphics.drawImage(this.playerImages[0], this.playerX, this.playerY, 3);
				} else if (this.isJumping) {
					graphics.drawImage(this.playerImages[2], this.playerX, this.playerY, 3);
				} else {
					graphics.drawImage(this.playerImages[1], this.playerX, this.playerY, 3);
				}
			}
			if (this.flashing) {
				if (this.flashFrame < 15) {
					graphics.drawImage(this.enemyFrames[this.flashFrame / 3], this.flashX, this.flashY, 3);
					++this.flashFrame;
				} else {
					this.flashing = false;
					this.flashFrame = 0;
				}
			}
			if (this.bossIntro) {
				if (this.introTimer < 2) {
					graphics.drawImage(this.animFrames[0], this.playerX, this.playerY - 40, 3);
				} else if (this.introTimer < 4) {
					graphics.drawImage(this.animFrames[1], this.playerX, this.playerY - 40, 3);
				} else if (this.introTimer < 6) {
					graphics.drawImage(this.animFrames[2], this.playerX, this.playerY - 40, 3);
				} else if (this.introTimer < 8) {
					graphics.drawImage(this.animFrames[3], this.playerX, this.playerY - 40, 3);
				} else if (this.introTimer < 15) {
					graphics.drawImage(this.animFrames[4], this.playerX, this.playerY - this.introTimer * 20, 3);
				}
				// The intro ends on tick 11, so frame 4 rises 20 px per tick only for ticks 8–10.
				if (this.introTimer > 10) {
					this.bossIntro = false;
					drawBackdrop(graphics);
					// Each pass takes a new kind 3 slot at the screen centre, so up to 20 bullets
					// are spawned at once.
					for (int i = 0; i < 20; ++i) {
						this.ammo = 50;
						this.bossHitTimer = 0;
						this.enemyAlive[0] = true;
						this.combo = 0;
						spawnBullet(3, 0, 0, GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, 0, 0, 0, 0);
					}
					this.base.health -= 1500;
					this.introTimer = 0;
				}
				++this.introTimer;
				return;
			}
			return;
		}
		if (this.entranceTimer < 40) {
			graphics.drawImage(this.playerImages[1], this.playerX, this.playerY, 3);
			// For 6 ticks the player drifts up 2 and right 1 under explosion frames, then falls
			// entranceTimer - 1 px per tick, faster each tick, until tick 40.
			if (this.entranceTimer < 6) {
				drawExplosionFrame(graphics, this.entranceTimer, this.playerX, this.playerY);
				this.playerY -= 2;
				this.playerX++;
			} else {
				this.playerY += this.entranceTimer - 1;
			}
			++this.entranceTimer;
			return;
		}
		if (this.hp > 0) {
			this.resetStage();
		}
	}

	/**
	 * 更新僚机与主角位置
	 */
	private void updateEnemies2() {
		for (int i = 0; i < this.bulletCooldown.length; ++i) {
			if (this.bulletActive[i]) {
				this.bulletActive[i] = false;
				this.ammo = 50;
				this.bossHitTimer = 0;
				this.bulletHit[i] = true;
				this.enemyAlive[0] = true;
				this.combo = 0;
				spawnBullet(3, 0, 0, GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, 0, 0, 0, 0);
			}
		}
		if (this.isFiring) {
			// The formation moves as one block, checked only at bulletX[0] on the left and
			// bulletX[3] on the right, so slot 0 must stay leftmost and slot 3 rightmost.
			if (this.bulletX[0] <= this.enemySpacing >> 1) {
				this.bulletX[0] = this.enemySpacing >> 1;
			} else {
				this.bulletX[0] -= this.formationSpeed;
				this.bulletX[1] -= this.formationSpeed;
				this.bulletX[2] -= this.formationSpeed;
				this.bulletX[3] -= this.formationSpeed;
			}
		}
		if (this.isJumping) {
			if (this.bulletX[3] >= GameScreen.screenWidth - (this.enemySpacing >> 1)) {
				this.bulletX[3] = GameScreen.screenWidth - (this.enemySpacing >> 1);
			} else {
				this.bulletX[0] += this.formationSpeed;
				this.bulletX[1] += this.formationSpeed;
				this.bulletX[2] += this.formationSpeed;
				this.bulletX[3] += this.formationSpeed;
			}
		}
		// While hitPoints is positive, the player rises 4 px per tick and input is ignored.
		if (this.hitPoints > 0) {
			this.playerY -= 4;
			return;
		}
		if (!this.playerAlive || this.hitPoints > 0) {
			return;
		}
		// isMovingLeft moves the player up; y is kept within 35 to screenHeight - 18 and x within
		// 19 to screenWidth - 19.
		if (this.isMovingLeft) {
			if (this.playerY <= 35) {
				this.playerY = 35;
			} else {
				this.playerY -= this.playerSpeed;
			}
		}
		if (this.downPressed) {
			if (this.playerY >= GameScreen.screenHeight - 18) {
				this.playerY = GameScreen.screenHeight - 18;
			} else {
				this.playerY += this.playerSpeed;
			}
		}
		if (this.isFiring) {
			if (this.playerX <= 19) {
				this.playerX = 19;
			} else {
				this.playerX -= this.playerSpeed;
			}
		}
		if (this.isJumping) {
			if (this.playerX >= GameScreen.screenWidth - 19) {
				this.playerX = GameScreen.screenWidth - 19;
				return;
			}
			this.playerX += this.playerSpeed;
		}
	}

	/** 字符宽度 */
	public int charWidth;
	/** 字符间隔 */
	public int charSpacing;

	/**
	 * 绘制游戏字符串
	 * @param graphics
	 * @param fontIndex 字体编号
	 * @param text 字符串
	 * @param x x
	 * @param y y
	 */
	private void drawText(final Graphics graphics, final int fontIndex, final String text, final int x, final int y) {
		for (int i = 0; i < text.length(); ++i) {
			final String s = text.substring(i, i + 1);
			// For a one-character string, hashCode() is the char value itself, so code is the
			// character code.
			final int code = s.hashCode();
			// n uses the charWidth left by the previous iteration or call, because charWidth is
			// assigned only after this line.
			final int n = i * (this.charWidth + this.charSpacing) + x;
			final int n2 = y;
			final int glyph = code - 32;
			if (fontIndex == 0) {
				this.charWidth = 9;
				graphics.setClip(n, n2, this.charWidth, this.digitFont[0].getHeight());
				// glyph - 16 equals code - 48, so the strip starts at '0' and each digit is one
				// charWidth further right: '5' shifts the image 5 × 9 = 45 px left under the
				// one-glyph clip.
				graphics.drawImage(this.digitFont[0], n - (glyph - 16) * this.charWidth, n2, 20);
			}
			if (fontIndex == 1) {
				this.charWidth = 13;
				graphics.setClip(n, n2, this.charWidth, this.digitFont[1].getHeight());
				graphics.drawImage(this.digitFont[1], n - (glyph - 16) * this.charWidth, n2, 20);
			}
		}
		graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
	}

	private int bossHitTimer;

	/**
	 * 绘制游戏 head up display
	 * @param graphics
	 */
	private void drawHud(final Graphics graphics) {
		graphics.drawImage(this.hudImage, 0, 0, 0);
		graphics.setColor(6750464);
		// Fills only the lost-health segment, ending at x = 80 at 25 px per missing point: maxHp 3
		// and hp 1 give x 30, width 50.
		graphics.fillRect(80 + (this.hp - this.maxHp) * 25, 3, -(this.hp - this.maxHp) * 25, 7);
		drawText(graphics, 0, new StringBuffer(String.valueOf(this.score)).toString(), 100, 3);
		drawText(graphics, 1, new StringBuffer(String.valueOf(this.bombCount)).toString(), 216, 8);
	}

	/**
	 * 爆炸效果
	 * @param graphics
	 * @param frame
	 * @param x
	 * @param y
	 */
	private static final void drawExplosionFrame(final Graphics graphics, final int frame, final int x,
			final int y) {
		// Seven images of 3 frames each repeat every 21 frames: frame 7 draws
		// bombEnemyAltImages[1].
		if (frame % 21 < 3) {
			graphics.drawImage(GameScreen.bombEnemyImages[0], x, y, 3);
		} else if (frame % 21 < 6) {
			graphics.drawImage(GameScreen.bombEnemyAltImages[0], x, y, 3);
		} else if (frame % 21 < 9) {
			graphics.drawImage(GameScreen.bombEnemyAltImages[1], x, y, 3);
		} else if (frame % 21 < 12) {
			graphics.drawImage(GameScreen.bombEnemyImages[1], x, y, 3);
		} else if (frame % 21 < 15) {
			graphics.drawImage(GameScreen.bombEnemyImages[2], x, y, 3);
		} else if (frame % 21 < 18) {
			graphics.drawImage(GameScreen.bombEnemyImages[3], x, y, 3);
		} else if (frame % 21 < 21) {
			graphics.drawImage(GameScreen.bombEnemyImages[4], x, y, 3);
		}
	}

	/**
	 * 绘制爆炸 A
	 * @param graphics
	 * @param frame
	 * @param x
	 * @param y
	 */
	private static final void drawExplosionFrameA(final Graphics graphics, final int frame, final int x,
			final int y) {
		// Frames 0–17 map to images 0–5, 3 frames each; any other frame draws nothing.
		if (frame >= 0 && frame < 18) {
			graphics.drawImage(GameScreen.bombEnemyImages[frame / 3], x, y, 3);
		}
	}

	/**
	 * 绘制爆炸 B
	 * @param graphics
	 * @param frame
	 * @param x
	 * @param y
	 */
	private static final void drawExplosionFrameB(final Graphics graphics, final int frame, final int x, final int y) {
		if (frame >= 0 && frame < 18) {
			graphics.drawImage(GameScreen.bombEnemyAltImages[frame / 3], x, y, 3);
		}
	}

	/**
	 * 处理道具拾取
	 * @param itemType
	 */
	private void onEvent(final int itemType) {
		if (itemType < 3) {
			// Picking up the current type raises the weapon level up to 5, and beyond that gives
			// 1000 points; a different type switches comboCount2 and keeps the level.
			if (this.comboCount2 == itemType) {
				if ((this.weaponLevel >= 5)) {
					score += 1000;
				} else {
					++this.weaponLevel;
				}
			} else {
				this.comboCount2 = itemType;
			}
		} else if (itemType == 3) {
			++this.bombCount;
		}
	}

	/**
	 * 背景
	 * @param graphics
	 */
	private void drawBackdrop(final Graphics graphics) {
		// Any other comboCount2 keeps the current colour; the colour is left white afterwards.
		switch (this.comboCount2) {
		case 0:
			graphics.setColor(205, 243, 250);
			break;
		case 1:
			graphics.setColor(207, 255, 172);
			break;
		case 2:
			graphics.setColor(252, 241, 143);
		}
		graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
		graphics.setColor(16777215);
	}

	/**
	 * 使用炸弹，召唤僚机
	 */
	private void spawnEnemies() {
		// Needs a bomb, a live player and enemyAlive[1] and [2] clear; only comboCount2 0 with
		// combo 1 launches.
		if (this.bombCount > 0 && this.playerAlive && !this.enemyAlive[1] && !this.enemyAlive[2]) {
			switch (this.comboCount2) {
			case 0:
				if (this.combo == 1) {
					for (int i = 0; i < this.bulletActive.length; ++i) {
						this.bulletActive[i] = true;
						// Wingmen start one spacing below the screen; with spacing 30 on a 240 px
						// screen their x values are 30, 60, 150 and 180.
						this.enemyY[i] = GameScreen.screenHeight + this.enemySpacing;
					}
					this.bulletCooldown[0] = this.enemyBaseY - 5;
					this.bulletCooldown[1] = this.enemyBaseY;
					this.bulletCooldown[2] = this.enemyBaseY;
					this.bulletCooldown[3] = this.enemyBaseY - 5;
					this.bulletX[0] = this.enemySpacing;
					this.bulletX[1] = this.enemySpacing << 1;
					this.bulletX[2] = this.enemySpacing + GameScreen.screenWidth / 2;
					this.bulletX[3] = (this.enemySpacing << 1) + GameScreen.screenWidth / 2;
					--this.bombCount;
				}
				break;
			}
		}
	}

	/**
	 * 跟主角血量相关
	 */
	private void updateWaveTimer() {
		// Damage applies only once the invulnerability counter is spent; a hit below the last
		// point refills it to 60 and drops one weapon level, never below 1.
		if (this.ammo <= 0) {
			if (this.hp > 1) {
				this.hp -= this.hitDamage;
				if (this.weaponLevel > 1) {
					--this.weaponLevel;
				}
				this.ammo = 60;
				this.flashing = true;
				return;
			}
			// On the last point the player dies and all wingmen are removed.
			--this.hp;
			this.playerAlive = false;
			for (int i = 0; i < this.bulletActive.length; ++i) {
				this.bulletActive[i] = false;
			}
		}
	}

	public int contentY;

	/** 同时可发射上限个子弹 */
	private static final int BULLET_COUNT = 100;

	/** 子弹类型 */
	private int[] bulletKind;
	/** 子弹坐标 */
	private int[] bulletX3;
	private int[] bulletY2;
	/** 子弹速度 */
	private int[] bulletVX2;
	private int[] bulletVY2;
	/** 子弹激活 */
	private boolean[] bulletActive3;

	/** 子弹宽度 */
	private int[] bulletWidth;
	private int[] bulletHeight;
	private int[] bulletPattern;
	private int[] bulletFlag;

	/** 射击冷却计时 */
	private int cooldown2;

	private void spawnBullet(final int kind, final int vx, final int vy, final int x, final int y, final int width, final int height, final int pattern, final int flag) {
		if (playerAlive) {
			// Takes the first free slot of the BULLET_COUNT pool; when all 100 are busy, or the
			// player is dead, the bullet is silently dropped.
			for (int i = 0; i < BULLET_COUNT; ++i) {
				if (!bulletActive3[i]) {
					// 正常子弹飞行数据初始化
					bulletActive3[i] = true;
					bulletKind[i] = kind;
					bulletVX2[i] = vx;
					bulletVY2[i] = vy;
					// Positions are stored ×10, so velocities are in tenths of a pixel per update:
					// vy -180 moves a bullet 18 px up each call to updateBullets.
					bulletX3[i] = x * 10;
					bulletY2[i] = y * 10;
					bulletWidth[i] = width;
					bulletHeight[i] = height;
					bulletPattern[i] = pattern;
					bulletFlag[i] = flag;
					break;
				}
			}
		}
	}

	/** 背景滚动计数 */
	private int ammoCount;
	private boolean isMovingLeft;

	/**
	 * 发射子弹
	 */
	private void fireWeapons() {
		switch (this.comboCount2) {
		case 0:
			for (int i = 0; i < this.bulletActive.length; ++i) {
				if (this.bulletActive[i] && this.bulletCooldown[i] <= 0) {
					if (this.combo == 1) {
						spawnBullet(0, 0, -80, this.bulletX[i] - 10, this.enemyY[i] - 20, 7, 12, 0, 0);
						spawnBullet(0, 0, -80, this.bulletX[i] + 10, this.enemyY[i] - 20, 7, 12, 0, 0);
						this.cooldown2 = 3;
					}
				}
			}
			// 主角子弹（低配）初始化
			if (this.difficulty == 0) {
				// Difficulty 0 always returns here, so the difficulty 1 block runs only for
				// difficulty 1; weapon levels outside 1–5 fire nothing.
				switch (this.weaponLevel) {
				case 1:
					spawnBullet(1, 0, -180, this.playerX, this.playerY - 25, 8, 18, 1, 0);
					this.cooldown2 = 3;
					return;
				case 2:
					spawnBullet(1, 0, -180, this.playerX, this.playerY - 25, 17, 15, 2, 0);
					this.cooldown2 = 3;
					return;
				case 3:
					spawnBullet(1, 0, -180, this.playerX - 15, this.playerY - 25, 8, 18, 1, 0);
					spawnBullet(1, 0, -180, this.playerX + 15, this.playerY - 25, 8, 18, 1, 0);
					this.cooldown2 = 3;
					return;
				case 4:
					spawnBullet(1, 0, -180, this.playerX - 25, this.playerY - 25, 17, 15, 2, 0);
					spawnBullet(1, 0, -180, this.playerX + 25, this.playerY - 25, 17, 15, 2, 0);
					this.cooldown2 = 3;
					return;
				case 5:
					spawnBullet(1, 0, -130, this.playerX, this.playerY - 25, 30, 15, 3, 0);
					this.cooldown2 = 3;
					return;
				default:
					return;
				}
			}
			// 主角子弹（高配）初始化
			if (this.difficulty == 1) {
				switch (this.weaponLevel) {
				case 1:
					spawnBullet(2, 0, -150, this.playerX - 9, this.playerY - 25, 9, 13, 1, 0);
					spawnBullet(2, 0, -150, this.playerX + 9, this.playerY - 25 - 34, 9, 13, 1, 0);
					this.cooldown2 = 3;
					return;
				case 2:
					spawnBullet(2, -30, -100, this.playerX - 15, this.playerY - 25, 9, 13, 2, 0);
					spawnBullet(2, 0, -180, this.playerX, this.playerY - 25, 9, 13, 4, 0);
					spawnBullet(2, 30, -100, this.playerX + 15, this.playerY - 25, 9, 13, 2, 2);
					this.cooldown2 = 3;
					return;
				case 3:
					spawnBullet(2, -25, -100, this.playerX - 15, this.playerY - 25, 9, 13, 2, 0);
					spawnBullet(2, 25, -100, this.playerX + 15, this.playerY - 25, 9, 13, 2, 2);
					spawnBullet(2, -55, -100, this.playerX - 35, this.playerY - 25, 9, 13, 3, 0);
					spawnBullet(2, 55, -100, this.playerX + 35, this.playerY - 25, 9, 13, 3, 2);
					spawnBullet(2, 0, -180, this.playerX, this.playerY - 25, 9, 13, 4, 0);
					this.cooldown2 = 3;
					return;
				case 4:
					spawnBullet(2, -45, -180, this.playerX - 15, this.playerY - 25, 9, 13, 5, 0);
					spawnBullet(2, 45, -180, this.playerX + 15, this.playerY - 25, 9, 13, 5, 2);
					spawnBullet(2, -55, -100, this.playerX - 35, this.playerY - 25, 9, 13, 3, 0);
					spawnBullet(2, 55, -100, this.playerX + 35, this.playerY - 25, 9, 13, 3, 2);
					spawnBullet(2, 0, -180, this.playerX, this.playerY - 25, 9, 13, 4, 0);
					this.cooldown2 = 3;
					return;
				case 5:
					spawnBullet(2, -20, -100, this.playerX - 30, this.playerY - 25, 9, 13, 2, 0);
					spawnBullet(2, 20, -100, this.playerX + 30, this.playerY - 25, 9, 13, 2, 2);
					spawnBullet(2, -70, -180, this.playerX - 50, this.playerY - 25, 9, 13, 5, 0);
					spawnBullet(2, 70, -180, this.playerX + 50, this.playerY - 25, 9, 13, 5, 2);
					spawnBullet(2, 0, -180, this.playerX - 15, this.playerY - 25, 9, 13, 4, 0);
					spawnBullet(2, 0, -180, this.playerX + 15, this.playerY - 25, 9, 13, 4, 0);
					this.cooldown2 = 3;
					return;
				default:
					return;
				}
			}
			break;
		case 1:
			// Type 1 heals one point up to maxHp and then falls back to type 0.
			if (this.hp + 1 < this.maxHp) {
				++this.hp;
			} else {
				this.hp = this.maxHp;
			}
			this.comboCount2 = 0;
			break;
		}
	}

	/**
	 * 更新子弹
	 */
	private void updateBullets() {
		for (int i = BULLET_COUNT - 1; i >= 0; --i) {
			if (bulletActive3[i]) {
				// Kinds 10–12 gain 2 tenths of upward speed every update, so they speed up as they
				// fly.
				if (bulletKind[i] == 10 || bulletKind[i] == 11 || bulletKind[i] == 12) {
					bulletVY2[i] -= 2;
				}
				if (bulletKind[i] == 5) {
					// Kind 5 accelerates by a slot-dependent amount: slot 7 loses 2 per update,
					// while slots 0, 5, 10… lose 1 because i % 5 would be 0.
					bulletVY2[i] -= i % 5 == 0 ? 1 : i % 5;
				}
				bulletX3[i] += bulletVX2[i];
				bulletY2[i] += bulletVY2[i];
			}
		}
	}

}
