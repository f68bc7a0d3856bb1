import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends Canvas implements Runnable {

    public String message;
    public String[] messageLines;
    public boolean started = false;
    public int difficulty2 = 1;
    public boolean optSfx;
    public Image backgroundImage;
    public Image[] animFrames;
    public Image[] iconImages;
    public boolean exitRequested;
    public static short screenWidth = 240;
    public static short screenHeight = 320;
    private byte gameMode;
    private int score;
    private Random random;
    private BossFight boss;
    private int frameCounter;
    private Image[][] shotImages;
    private Image[] enemyFrames;
    private int bossHitTimer;
    private boolean[] enemyAlive;
    private Image[] bombImages;
    private int difficulty;
    private int hp;
    private int comboCount2;
    private int weaponLevel;
    private boolean[] bulletActive3;
    private int[] bulletKind;
    private int[] bulletX3;
    private int[] bulletY2;
    private int[] bulletWidth;
    private int[] bulletHeight;
    private int[] bulletPattern;
    private int[] bulletFlag;
    private static Image[][] effectFrames = new Image[60][6];
    private boolean[] enemyActive;
    private int[] enemyType;
    private int[] enemyX;
    private int[] enemyY3;
    private int[] effectSubtype;
    private int[] enemyFrame;
    private int[] enemySpeedY;
    private int[] enemyWidth;
    private int[] enemyHeight;
    private int[] enemyHealth;
    private int[] deathType;
    private int[] deathEffect;
    private int[] deathTimer2;
    private int[] animTimer;
    private boolean[] effectDone;
    private boolean[] effectHidden;
    private boolean bossWave;
    private int[] spawnSchedule;
    private boolean alive;
    private static Image[] beamImage = new Image[1];
    private final short[][] baseHitBox;
    public int[] effectPosX;
    public int[] effectPosY;
    public boolean[] effectActive2;
    public int[] slotPositions;
    private int[] counts;
    private boolean[] flags2;
    private int index;
    private byte progressLevel;
    private final int[] progressThresholds;
    private int scheduleIndex;
    public short[] enemyHealthTable;

    private void updateShots(Graphics g) {
        // Index 2 is cleared on every call and set again only while a kind 5 shot is processed. It
        // stays true only in frames where such a shot exists.
        enemyAlive[2] = false;
        for (int i = 0; i < 100; ++i) {
            if (!this.bulletActive3[i]) continue;
            switch (this.bulletKind[i]) {
                case 0:
                case 1:
                case 2:
                case 10:
                case 11:
                case 12: {
                    if (this.bulletY2[i] / 10 < -10 ||
                            this.bulletX3[i] / 10 < 0 ||
                            this.bulletX3[i] / 10 > screenWidth) {
                        this.bulletActive3[i] = false;
                        break;
                    }
                    if (this.exitRequested) break;
                    // A non-piercing shot is switched off inside this loop, but the loop keeps
                    // going. One shot can therefore damage several overlapping enemies in the same
                    // frame.
                    for (int j = 0; j < 20; ++j) {
                        if (!this.enemyActive[j])
                            continue;
                        // Shot positions are kept in tenths of a pixel, hence the /10, while
                        // enemies are in whole pixels. Overlap uses half the enemy size plus the
                        // full bullet size: an enemy 30 wide and a bullet 4 wide collide when
                        // their centres are within 19 pixels horizontally.
                        if (Math.abs(this.bulletX3[i] / 10 - this.enemyX[j]) <= (this.enemyWidth[j] >> 1) + this.bulletWidth[i] &&
                                Math.abs(this.bulletY2[i] / 10 - this.enemyY3[j]) <= (this.enemyHeight[j] >> 1) + this.bulletHeight[i]) {
                            // The hit flash frame comes from frameCounter % 10: 0-2 gives frame 0,
                            // 3-4 frame 1, 5-6 frame 2, 7-8 frame 3 and 9 frame 4. Anchor 33 is
                            // HCENTER | BOTTOM.
                            if (this.frameCounter % 10 > 8) {
                                g.drawImage(this.enemyFrames[4], this.enemyX[j], this.enemyY3[j], 33);
                            } else if (this.frameCounter % 10 > 6) {
                                g.drawImage(this.enemyFrames[3], this.enemyX[j], this.enemyY3[j], 33);
                            } else if (this.frameCounter % 10 > 4) {
                                g.drawImage(this.enemyFrames[2], this.enemyX[j], this.enemyY3[j], 33);
                            } else if (this.frameCounter % 10 > 2) {
                                g.drawImage(this.enemyFrames[1], this.enemyX[j], this.enemyY3[j], 33);
                            } else {
                                g.drawImage(this.enemyFrames[0], this.enemyX[j], this.enemyY3[j], 33);
                            }


                            // Health is tested before this hit's damage is applied. An enemy is
                            // therefore removed only by a hit that arrives after its health
                            // already reached zero or less, and that hit still uses up the shot.
                            if (this.enemyHealth[j] <= 0) {
                                this.killEnemy(j);
                            } else {
                                this.effectDone[j] = true;
                                // Damage per hit: kind 0 always does 2. Any other kind does 10
                                // when difficulty is 1, and otherwise 5 * weaponLevel + 5, so
                                // level 3 gives 20. A weaponLevel outside 1 to 5 does no damage.
                                if (this.bulletKind[i] == 0) {
                                    this.enemyHealth[j] = (int) (this.enemyHealth[j] - 2);
                                } else if (this.difficulty == 1) {
                                    this.enemyHealth[j] = (int) (this.enemyHealth[j] - 10);
                                } else {
                                    switch (this.weaponLevel) {
                                        case 1: {
                                            this.enemyHealth[j] = (int) (this.enemyHealth[j] - 10);
                                            break;
                                        }
                                        case 2: {
                                            this.enemyHealth[j] = (int) (this.enemyHealth[j] - 15);
                                            break;
                                        }
                                        case 3: {
                                            this.enemyHealth[j] = (int) (this.enemyHealth[j] - 20);
                                            break;
                                        }
                                        case 4: {
                                            this.enemyHealth[j] = (int) (this.enemyHealth[j] - 25);
                                            break;
                                        }
                                        case 5: {
                                            this.enemyHealth[j] = (int) (this.enemyHealth[j] - 30);
                                        }
                                    }
                                }
                            }
                            // piercing shots (kind 1) stay alive after a hit
                            if (this.bulletKind[i] != 1) {
                                this.bulletActive3[i] = false;
                            }
                        }
                    }
                    // baseHitBox is indexed by bossType - 1, so bossType must start at 1. Its two
                    // entries are compared as half-extents on x and y.
                    if (this.boss.active &&
                            Math.abs(this.bulletX3[i] / 10 - this.boss.posX) <= this.baseHitBox[this.boss.bossType - 1][0] + this.bulletWidth[i] &&
                            Math.abs(this.bulletY2[i] / 10 - this.boss.posY) <= this.baseHitBox[this.boss.bossType - 1][1] + this.bulletHeight[i]) {
                        // The impact point is stored in pixels in the effect slot with the same
                        // index as the bullet. effectPosX, effectPosY and effectActive2 therefore
                        // need at least 100 entries.
                        this.effectActive2[i] = true;
                        this.effectPosX[i] = this.bulletX3[i] / 10;
                        this.effectPosY[i] = this.bulletY2[i] / 10;
                        if (this.bulletKind[i] == 0) {
                            BossFight.takeDamageBoss(this.boss, 2);
                        } else if (this.difficulty == 1) {
                            BossFight.takeDamageBoss(this.boss, 10);
                        } else {
                            switch (this.weaponLevel) {
                                case 1: {
                                    BossFight.takeDamageBoss(this.boss, 10);
                                    break;
                                }
                                case 2: {
                                    BossFight.takeDamageBoss(this.boss, 15);
                                    break;
                                }
                                case 3: {
                                    BossFight.takeDamageBoss(this.boss, 20);
                                    break;
                                }
                                case 4: {
                                    BossFight.takeDamageBoss(this.boss, 25);
                                    break;
                                }
                                case 5: {
                                    BossFight.takeDamageBoss(this.boss, 30);
                                }
                            }
                        }

                        this.bulletActive3[i] = false;
                    }
                    break;
                }
                case 3:
                case 4: {
                    // Kinds 3 and 4 live only while enemyAlive[0] or enemyAlive[1] respectively is
                    // true. They have no position test against enemies, so every active enemy
                    // takes 50 each frame.
                    if (!this.enemyAlive[this.bulletKind[i] - 3]) {
                        this.bulletActive3[i] = false;
                        break;
                    }
                    for (int j = 0; j < 20; ++j) {
                        if (this.enemyActive[j]) {

                            if (this.enemyHealth[j] <= 0) {
                                this.killEnemy(j);
                                continue;
                            }
                            this.effectDone[j] = true;
                            this.enemyHealth[j] = (int) (this.enemyHealth[j] - 50);
                        }
                    }
                    // The boss is reached if it lies within half a screen plus its hit box of the
                    // shot on each axis. For a centred shot this covers the whole screen, and the
                    // boss takes 50 per frame.
                    if (!this.boss.active || Math.abs(this.bulletX3[i] / 10 - this.boss.posX) > this.baseHitBox[this.boss.bossType - 1][0] + (screenWidth >> 1) || Math.abs(this.bulletY2[i] / 10 - this.boss.posY) > this.baseHitBox[this.boss.bossType - 1][1] + (screenHeight >> 1)) break;
                    BossFight.takeDamageBoss(this.boss, 50);
                    break;
                }
                case 5: {
                    this.enemyAlive[2] = true;
                    // A kind 5 shot reaches 66 pixels below its y. It is dropped only once y + 66
                    // has passed the top edge.
                    if (this.bulletY2[i] / 10 + 66 < 0) {
                        this.bulletActive3[i] = false;
                        break;
                    }

                    for (int j = 0; j < 20; ++j) {
                        if (!this.enemyActive[j]) continue;
                        // Kind 5 is never switched off by a hit. It keeps dealing 6 per frame to
                        // enemies and 18 to the boss while overlapping them. Its box is 8 pixels
                        // plus half the target horizontally and 66 plus half the target
                        // vertically.
                        if (Math.abs(this.bulletX3[i] / 10 - this.enemyX[j]) <= (this.enemyWidth[j] >> 1) + 8 && Math.abs(this.bulletY2[i] / 10 - this.enemyY3[j]) <= (this.enemyHeight[j] >> 1) + 66) {
                            if (this.enemyHealth[j] <= 0) {
                                this.killEnemy(j);
                                continue;
                            }
                            this.effectDone[j] = true;
                            this.enemyHealth[j] = (int) (this.enemyHealth[j] - 6);
                        }
                    }
                    if (!this.boss.active || Math.abs(this.bulletX3[i] / 10 - this.boss.posX) > this.baseHitBox[this.boss.bossType - 1][0] + 8 || Math.abs(this.bulletY2[i] / 10 - this.boss.posY) > this.baseHitBox[this.boss.bossType - 1][1] + 66)
                        break;
                    BossFight.takeDamageBoss(this.boss, 18);
                }
            }
        }
    }

    private void drawSprites(Graphics g) {
        // Shots are resolved first so that any switched off this frame are not drawn. This also
        // puts the hit flashes beneath the shot sprites.
        this.updateShots(g);
        for (int i = 0; i < 100; ++i) {
            if (!this.bulletActive3[i]) continue;
            switch (this.bulletKind[i]) {
                case 0:
                case 1:
                case 2: {
                    int width;
                    int height;
                    // Size is read from frame 0 and used for both animation frames, so a pattern's
                    // two frames must share one size. frameCounter % 4 / 2 alternates frames every
                    // two ticks: 0, 0, 1, 1.
                    width = this.shotImages[this.bulletPattern[i]][0].getWidth();
                    height = this.shotImages[this.bulletPattern[i]][0].getHeight();
                    if (this.exitRequested) break;
                    // On difficulty 0 a shot is drawn as several copies. Pattern 3 appears three
                    // times at -40, 0 and +40 pixels. Other patterns appear as a pair at ±8 on
                    // weapon level 3 and at ±13 otherwise. Collision still uses the single stored
                    // position.
                    if (this.difficulty == 0) {
                        if (this.bulletPattern[i] != 3) {
                            if (this.weaponLevel == 3) {
                                g.drawRegion(this.shotImages[this.bulletPattern[i]][this.frameCounter % 4 / 2], 0, 0, width, height, this.bulletFlag[i], this.bulletX3[i] / 10 - 8, this.bulletY2[i] / 10, 3);
                                g.drawRegion(this.shotImages[this.bulletPattern[i]][this.frameCounter % 4 / 2], 0, 0, width, height, this.bulletFlag[i], this.bulletX3[i] / 10 + 8, this.bulletY2[i] / 10, 3);
                                break;
                            }
                            g.drawRegion(this.shotImages[this.bulletPattern[i]][this.frameCounter % 4 / 2], 0, 0, width, height, this.bulletFlag[i], this.bulletX3[i] / 10 - 13, this.bulletY2[i] / 10, 3);
                            g.drawRegion(this.shotImages[this.bulletPattern[i]][this.frameCounter % 4 / 2], 0, 0, width, height, this.bulletFlag[i], this.bulletX3[i] / 10 + 13, this.bulletY2[i] / 10, 3);
                            break;
                        }
                        g.drawRegion(this.shotImages[this.bulletPattern[i]][this.frameCounter % 4 / 2], 0, 0, width, height, this.bulletFlag[i], this.bulletX3[i] / 10 - 40, this.bulletY2[i] / 10, 3);
                        g.drawRegion(this.shotImages[this.bulletPattern[i]][this.frameCounter % 4 / 2], 0, 0, width, height, this.bulletFlag[i], this.bulletX3[i] / 10 + 40, this.bulletY2[i] / 10, 3);
                        g.drawRegion(this.shotImages[this.bulletPattern[i]][this.frameCounter % 4 / 2], 0, 0, width, height, this.bulletFlag[i], this.bulletX3[i] / 10, this.bulletY2[i] / 10, 3);
                        break;
                    }
                    g.drawRegion(this.shotImages[this.bulletPattern[i]][this.frameCounter % 4 / 2], 0, 0, width, height, this.bulletFlag[i], this.bulletX3[i] / 10, this.bulletY2[i] / 10, 3);
                    break;
                }
                case 3: {
                    // Chain explosion: flags2[j] false means slot j is playing, and counts[j] is
                    // its frame in bombImages (0 to 3, so at least four images). slotPositions
                    // holds x,y pairs at 2j and 2j+1. Frames advance every other tick, and flags2
                    // and counts must be the same length. This block runs once per active kind 3
                    // shot, so two such shots advance the chain twice as fast.
                    for (int j = 0; j < this.flags2.length; j++) {
                        if (!this.flags2[j]) {
                            g.drawImage(this.bombImages[this.counts[j]], this.slotPositions[j << 1], this.slotPositions[(j << 1) + 1], 3);
                            if ((this.frameCounter & 1) == 0) {
                                this.counts[j]++;
                                if (this.counts[j] > 3) {
                                    this.flags2[j] = true;
                                } else if (this.counts[j] == 2) {
                                    // halfway through, start the next explosion in the chain
                                    this.index++;
                                    if (this.index < this.counts.length) {
                                        this.flags2[this.index] = false;
                                        this.counts[this.index] = 0;
                                    }
                                }
                            }
                        }
                    }
                    // Once index has moved past the last slot and that slot has finished,
                    // bossHitTimer is set to 70. This repeats every frame the kind 3 shot stays
                    // active.
                    if (this.index > this.flags2.length - 1 && this.flags2[this.flags2.length - 1]) {
                        this.bossHitTimer = 70;
                    }
                    break;
                }
                case 4: {
                    // The clip is reset to the full screen before the beam is drawn. The beam
                    // swaps between half a screen width right and left of the shot every two
                    // ticks.
                    g.setClip(0, 0, screenWidth, screenHeight);
                    if (this.frameCounter % 4 < 2) {
                        g.drawImage(beamImage[0], this.bulletX3[i] / 10 + (screenWidth / 2), this.bulletY2[i] / 10, 3);
                        break;
                    }
                    g.drawImage(beamImage[0], this.bulletX3[i] / 10 - (screenWidth / 2), this.bulletY2[i] / 10, 3);
                }
            }
        }
    }

    private void addProgress(int n) {
        this.score += n;

        // Only a negative n can bring the score back under the first threshold, and the level then
        // restarts from 0.
        if (this.score < this.progressThresholds[0] && this.progressLevel != 0) {
            this.progressLevel = 0;
        }
        // A call raises the level by at most one step, even if n crosses several thresholds, and
        // each step grants one hp. progressThresholds must ascend, and progressLevel stops at its
        // length.
        if (this.progressLevel < this.progressThresholds.length && this.score >= this.progressThresholds[this.progressLevel]) {
            this.progressLevel++;
            this.hp++;
        }
    }

    // Draws the text with a one-pixel outline in backgroundColor around it.
    private static void drawOutlinedText(Graphics g, String text, int x, int y, int color, int backgroundColor, int anchor) {

        // The background copy drawn at the centre offset is covered by the final draw in color.
        g.setColor(backgroundColor);
        for (byte i = -1; i <= 1; ++i) {
            byte j = -1;
            while (j <= 1) {
                g.drawString(text, (int) (x + i), (int) (y + j), anchor);
                ++j;
            }
        }

        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    // First call loads the wave list for the current mode; each later call spawns the next wave,
    // and once the list is exhausted the boss is activated.
    private void runSpawnScript() {
        if (!this.bossWave) {
            switch (this.gameMode) {
                case 1: {
                    this.spawnSchedule = new int[]{42, 40, 42, 41, 46, 41, 42, 42, 48, 40, 42, 41, 42, 47, 42, 41, 42, 42, 40, 42, 41,
                            46, 43, 41, 42, 42, 41, 43, 42, 47, 43, 41, 42, 41, 42, 41, 42, 42, 43, 41, 42, 41, 43, 42,
                            47, 42, 46, 40, 42, 40, 42, 43, 42, 40, 42, 10, 47, 42, 41, 48, 42, 41, 43, 46, 42, 40, 43,
                            41, 40, 42, 10, 42, 46, 42, 40, 43};
                    break;
                }
                case 2: {
                    this.spawnSchedule = new int[]{19, 11, 16, 11, 12, 12, 18, 18, 11, 16, 19, 11, 11, 12, 12, 18, 11, 15, 18, 19, 11,
                            20, 15, 13, 12, 18, 12, 14, 18, 13, 19, 11, 13, 14, 16, 11, 19, 15, 11, 12, 11, 19, 20, 11,
                            12, 13, 12, 11, 20, 19, 12, 16, 11, 12, 13, 14, 15, 11, 18, 20, 13, 11, 18, 16, 11, 12, 18,
                            12, 11, 18, 12, 12, 16, 13, 11, 20, 12, 18, 15, 12, 11, 18, 11, 13, 12, 12, 13, 19, 16, 20,
                            12, 15, 13, 11, 12, 11, 13, 14, 11, 19, 11, 18, 12, 16, 12, 11, 13, 15, 12, 12, 12, 20, 11,
                            16, 12, 14, 15, 18, 11, 12};
                    break;
                }
                case 3: {
                    this.spawnSchedule = new int[]{
                            51, 50, 52, 0, 53, 52, 59, 0, 51, 0,
                            52, 50, 58, 50, 52, 0, 51, 0, 60, 0,
                            53, 51, 51, 53, 52, 0, 58, 0, 52, 52,
                            0, 50, 60, 0, 53, 50, 0, 59, 0, 53,
                            0, 51, 52, 50, 51, 60, 0, 53, 52, 53,
                            0, 60, 0, 52, 51, 0, 52, 53, 0, 59,
                            50, 0, 51, 0, 53, 0, 51, 60, 52, 0,
                            53, 58, 0, 51, 0, 53, 59, 52, 0, 53,
                            0, 51, 0, 52, 0, 51, 0, 50, 60, 0,
                            52, 59, 0, 51, 53, 52, 53, 52, 51, 0,
                            52, 53, 0, 52, 0, 51, 60, 0, 50, 59,
                            0, 53, 0, 52, 51, 60, 52, 53, 58, 50};
                    break;
                }
                case 4: {
                    this.spawnSchedule = new int[]{58, 0, 59, 0, 60, 0, 58, 0, 58, 59, 0, 60, 0, 51, 58, 0, 58, 0, 50, 60, 0, 53, 50, 0, 59, 0, 58, 58, 53};
                }
            }
            // From here on bossWave only marks that the schedule is loaded. The loading call
            // spawns nothing, and the next call starts at entry 0. Any gameMode other than 1 to 4
            // leaves spawnSchedule as it was.
            this.bossWave = true;
            this.scheduleIndex = 0;
            return;
        }
        if (this.scheduleIndex < this.spawnSchedule.length) {
            // Entries that match no case in spawnWave, such as the 0s in mode 3, spawn nothing and
            // act as an empty beat.
            this.spawnWave(this.spawnSchedule[this.scheduleIndex++]);
            return;
        }
        // The post-increment makes this true on exactly one call after the last wave, so the boss
        // is activated once. Later calls leave scheduleIndex past the end and do nothing.
        if (this.scheduleIndex++ == this.spawnSchedule.length) {
            this.alive = true;
            this.boss.active = true;
        }
    }

    private void spawnEnemyTagged(int type, int x, int y, int subtype, int deathEffect) {
        for (int i = 19; i >= 0; --i) {
            // Slots are searched from 19 down. A slot is reused only when it is inactive and its
            // deathTimer2 has reached 18, and spawning sets that timer to 99. If no slot
            // qualifies, the enemy is not spawned and nothing reports it.
            if (this.enemyActive[i] || this.deathTimer2[i] < 18) continue;
            this.enemyActive[i] = true;
            this.deathTimer2[i] = 99;
            this.animTimer[i] = 0;
            this.effectDone[i] = false;
            this.effectHidden[i] = false;

            this.enemyType[i] = type;
            this.enemyX[i] = x;
            this.enemyY3[i] = y;
            this.effectSubtype[i] = subtype;
            this.deathEffect[i] = deathEffect;
            this.enemySpeedY[i] = (this.enemyFrame[i] = 0);

            // type indexes effectFrames (60 rows) and enemyHealthTable at type - 10, so it must
            // lie in 10 to 59. Width and height come from frame 0, and deathType keeps the
            // starting health.
            this.enemyWidth[i] = effectFrames[type][0].getWidth();
            this.enemyHeight[i] = effectFrames[type][0].getHeight();
            this.enemyHealth[i] = this.enemyHealthTable[type - 10];
            this.deathType[i] = this.enemyHealth[i];
            break;
        }
    }

    private void spawnEnemy(int type, int x, int y, int subtype) {
        // 99 is the deathEffect for plain spawns; queueEnemy passes its own.
        this.spawnEnemyTagged(type, x, y, subtype, 99);
    }

    private void queueEnemy(int type, int x, int y, int subtype, int deathEffect) {
        this.spawnEnemyTagged(type, x, y, subtype, deathEffect);
    }

    private void spawnWave(int wave) {
        switch (wave) {
            case 10: {

                this.spawnEnemy(10, screenWidth / 5, -10, 0);
                this.spawnEnemy(10, (screenWidth / 5) * 2, -60, 0);
                this.spawnEnemy(10, (screenWidth / 5) * 3, -20, 0);
                this.spawnEnemy(10, (screenWidth / 5) * 4, -70, 0);
                // With a width of 240 the columns are 48, 96, 144 and 192. The fifth enemy reuses
                // the first column, 60 pixels higher.
                this.spawnEnemy(10, (screenWidth / 5), -70, 0);
                return;
            }
            case 11: {

                this.spawnEnemy(11, screenWidth / 3, -22, 1);
                this.spawnEnemy(11, (screenWidth / 3) * 2, -66, 2);
                return;
            }
            case 12: {
                this.spawnEnemy(12, screenWidth >> 2, -23, 1);
                this.spawnEnemy(12, screenWidth >> 1, -50, 2);
                this.spawnEnemy(12, (screenWidth / 3) * 2, -50, 1);
                return;
            }
            case 13: {

                // These enemies start beyond the left and right edges. Left-side entries get
                // subtype 1 and right-side entries get -1.
                this.spawnEnemy(13, -10, 0, 1);
                this.spawnEnemy(13, -90, 0, 1);
                this.spawnEnemy(13, screenWidth + 10, 0, -1);
                this.spawnEnemy(13, screenWidth + 90, 0, -1);
                return;
            }
            case 14: {
                this.queueEnemy(13, screenWidth / 3, -22, 14, 3);
                return;
            }
            case 15: {
                // Tagged waves 14, 15 and 16 pass deathEffect 3, (comboCount2 + 1) % 3 and
                // comboCount2. The same set of values is spread over waves 46 to 48 and 58 to 60.
                this.queueEnemy(13, (screenWidth >> 1), -22, 15, (this.comboCount2 + 1) % 3);
                return;
            }
            case 16: {
                this.queueEnemy(13, (screenWidth / 3) * 2, -22, 16, this.comboCount2);
                return;
            }

            case 17: {
                this.spawnEnemy(11, screenWidth / 3, -22, 1);
                this.spawnEnemy(12, (screenWidth >> 1), -80, 3);
                this.spawnEnemy(11, screenWidth / 3 * 2, -66, 2);
                this.spawnEnemy(12, screenWidth / 3, -22, 2);
                return;
            }
            case 18: {
                // Math.abs(nextInt() % 3) + 3 gives 3 to 5 enemies, spaced evenly across the
                // width. With a width of 240 and 4 enemies, x is 48, 96, 144 and 192.
                byte enemyCount4 = (byte) (Math.abs(this.random.nextInt() % 3) + 3);
                for (int j = 1; j <= enemyCount4; ++j) {
                    // The y value -abs(nextInt() % 70 + 22) spans -91 to 0, because the remainder
                    // can be negative: a remainder of -30 gives y = -8. The subtype is 1 to 4.
                    this.spawnEnemy(12, (screenWidth / (enemyCount4 + 1)) * j,
                            -Math.abs(this.random.nextInt() % 70 + 22), Math.abs(this.random.nextInt() % 4) + 1);
                }
                return;
            }
            case 19: {
                byte enemyCount3 = (byte) (Math.abs(this.random.nextInt() % 3) + 3);
                for (int k = 1; k <= enemyCount3; ++k) {
                    this.spawnEnemy(11, (screenWidth / (enemyCount3 + 1)) * k,
                            -Math.abs(this.random.nextInt() % 70 + 22), Math.abs(this.random.nextInt() % 4) + 1);
                }
                return;
            }
            case 20: {
                // This gives 4 to 7 enemies placed in screenWidth / 8 steps, so at most 7/8 of the
                // way across. The sign of nextInt() picks type 12 or 11 with roughly even odds.
                byte enemyCount2 = (byte) (Math.abs(this.random.nextInt() % 4) + 4);

                for (int p = 1; p <= enemyCount2; ++p) {
                    if (this.random.nextInt() < 0) {
                        this.spawnEnemy(12, screenWidth / 8 * p, -Math.abs(this.random.nextInt() % 70 + 22), Math.abs(this.random.nextInt() % 4) + 1);
                    } else {
                        this.spawnEnemy(11, screenWidth / 8 * p, -Math.abs(this.random.nextInt() % 70 + 22), Math.abs(this.random.nextInt() % 4) + 1);
                    }
                }
                return;
            }

            // Waves 29, 44, 45, 49 and 54 spawn nothing.
            case 29: {
                return;
            }
            case 40: {
                this.spawnEnemy(40, screenWidth >> 2, -20, 0);
                this.spawnEnemy(40, (screenWidth >> 1), 0, 0);
                this.spawnEnemy(40, (screenWidth >> 2) * 3, -20, 0);
                return;
            }
            case 41: {
                this.spawnEnemy(40, screenWidth / 3, 0, 0);
                this.spawnEnemy(40, (screenWidth / 3) * 2, 0, 0);
                return;
            }
            case 44: {
                return;
            }
            case 45: {
                return;
            }
            case 42: {
                this.spawnEnemy(41, -20, -20, 0);
                this.spawnEnemy(41, screenWidth + 20, -20, 1);
                return;
            }
            case 43: {
                this.spawnEnemy(42, 0, 0, 0);
                this.spawnEnemy(42, -20, -20, 0);
                this.spawnEnemy(42, -40, -40, 0);
                this.spawnEnemy(42, -60, -60, 0);
                this.spawnEnemy(42, screenWidth, 0, 1);
                this.spawnEnemy(42, screenWidth + 20, -20, 1);
                this.spawnEnemy(42, screenWidth + 40, -40, 1);
                this.spawnEnemy(42, screenWidth + 60, -60, 1);
                return;
            }

            case 49: {
                return;
            }

            case 46: {
                this.queueEnemy(46, (screenWidth / 3), 0, 0, this.comboCount2);
                return;
            }
            case 47: {
                this.queueEnemy(46, (screenWidth / 3) * 2, 0, 0, (this.comboCount2 + 1) % 3);
                return;
            }
            case 48: {
                this.queueEnemy(46, (screenWidth >> 1), 0, 0, 3);
                return;
            }
            case 50: {

                this.spawnEnemy(50, screenWidth >> 2, -36, 2);
                this.spawnEnemy(50, (screenWidth >> 1), -18, 1);
                this.spawnEnemy(50, screenWidth / 4 * 3, -25, 2);
                return;
            }
            case 51: {

                this.spawnEnemy(51, screenWidth / 5, -10, 0);
                this.spawnEnemy(51, (screenWidth / 5) * 3, -10, 0);
                this.spawnEnemy(51, screenWidth / 5 * 2, -80, 0);
                this.spawnEnemy(51, screenWidth / 5 * 4, -80, 0);
                return;
            }
            case 52: {
                // These are fixed pixel positions, not scaled to screenWidth.
                this.spawnEnemy(52, 35, -22, 1);
                this.spawnEnemy(52, 85, -69, 1);
                this.spawnEnemy(52, 133, -40, 1);
                return;
            }
            case 53: {

                byte enemyCount = (byte) (Math.abs(this.random.nextInt() % 3) + 3);

                // Same spread as wave 18, but the subtype here is 1 to 3.
                for (int l = 1; l <= enemyCount; ++l) {
                    this.spawnEnemy(50, (screenWidth / (enemyCount + 1)) * l,
                            -Math.abs(this.random.nextInt() % 70 + 22), Math.abs(this.random.nextInt() % 3) + 1);
                }
                return;
            }
            case 54: {
                return;
            }
            case 58: {
                this.queueEnemy(50, screenWidth / 3, -18, 58, 3);
                return;
            }
            case 59: {

                this.queueEnemy(50, (screenWidth >> 1), -18, 59, this.comboCount2);
                return;
            }
            case 60: {

                this.queueEnemy(50, (screenWidth / 3) * 2, -18, 60, (this.comboCount2 + 1) % 3);
            }
        }
    }
}
