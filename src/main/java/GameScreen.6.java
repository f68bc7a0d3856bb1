import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends Canvas implements Runnable {
    public static short SCREEN_WIDTH = 240;
    public static short SCREEN_HEIGHT = 320;

    public int keyCode;
    public int cursorX;

    public boolean isRunning = false;

    public String text;
    public String[] lines;

    public Image[] spriteImages;
    public Image[] tileImages;
    public Image[] backgroundImages;
    public Image[] iconImages;
    public Image[] effectImages;
    public Image[] panelImages;

    public int frameStep;
    private int frameCounter;
    private final Font font;
    private int markerLine; // Index of the line that followed the last '&' in wrapText

    // Common
    public int difficulty = 1;
    private Random random;
    private Boss boss;

    // Player
    private boolean playerAlive;
    private int playerX, playerY;
    public int cooldown;
    private int flashX, flashY;
    private byte[] hitSize; // Size of player's hit box

    // Targets that enemy bullets can also hit
    private int targetWidth, targetHeight;
    private boolean[] targetAlive;
    private int[] targetX;
    private int[] targetY;
    private int[] targetHp;
    private boolean[] targetDestroyed;
    private int combo;

    // Enemies
    private int[] projectileOffsets; // Last velocity computed for an aimed shot
    private boolean[] enemy_alive;
    private int[] enemy_type;
    private int[] enemy_drop;
    private int[] enemy_reward;
    private int[] enemyX;
    private int[] enemyY;
    private int[] enemy_dy;
    private int[] enemy_dx;
    private int[] enemy_deathtimer;
    private int[] enemy_counter;
    private int[] enemy_fireTimer; // Frames counted towards the enemy's next shots

    // Projectiles
    private final byte[] burstDx;
    private final byte[] burstDy;
    private byte[][] bulletHitBoxes;
    private boolean[] bullet_alive;
    private int[] bullet_type;
    private int[] bullet_x;
    private int[] bullet_y;
    private int[] bullet_dx;
    private int[] bullet_dy;
    private int[] bullet_theta;
    private boolean[] enemyBulletShot; // Set when an enemy has fired
    private Image[][] enemyBullets;

    // Sparks
    private boolean[] spark_alive;
    private int[] spark_type;
    private int[] spark_timeout;
    private int[] spark_x;
    private int[] spark_y;
    private int[] spark_dx;
    private int[] spark_dy;
    private static Image[][] items = new Image[4][2];
    public byte[][] sparkDirections;
    private int[] itemCounts;
    private Image[] itemIcons;

    //-------------------- GENERIC SUBSYSTEMS --------------------

    // Enemies

    private void enemyMoveAI() {
        for (int i = 0; i < 20; i++) {
            // Delete rather than move enemy ships that have left the play area
            if (enemyX[i] < -100 || enemyX[i] > SCREEN_WIDTH + 100 || enemyY[i] < -100 || enemyY[i] > SCREEN_HEIGHT + 50) {
                // This runs before the alive test, so free slots that are far away are also
                // flagged dead. Enemies may go 100 px past the sides and top but only 50 px below
                // the bottom.
                enemy_alive[i] = false;
            } else if (this.enemy_alive[i]) {
                // Each movement strategy uses enemy_deathtimer as its state. States that are held
                // for a single call mark the moment when fireEnemyBullets fires a volley.
                switch (this.enemy_type[i]) {
                    // Movement strategy - Drop to ground
                    case 10:
                        // Descent speed scales with frameStep. State 0 becomes 1 at a tenth of the
                        // height (32 px at 320). State 1 lasts one call and is the volley state.
                        this.enemy_dy[i] = this.frameStep + 1;
                        switch (this.enemy_deathtimer[i]) {
                            case 0:
                                if (this.enemyY[i] >= SCREEN_HEIGHT / 10) {
                                    this.enemy_deathtimer[i]++;
                                }
                                break;
                            case 1:
                                this.enemy_deathtimer[i]++;
                                break;
                        }
                        break;
                    // Movement strategy - Dive to ground
                    case 11:
                    case 12:
                        // A starting state of 0 to 99 is added once to the descent speed. After
                        // that the enemy enters state 100. It reaches 101 (the volley state) at a
                        // twelfth of the height, 26 px at 320, and moves on to 102 on the next
                        // call.
                        if (this.enemy_deathtimer[i] < 100 && this.enemy_deathtimer[i] >= 0) {
                            this.enemy_dy[i] = this.frameStep + enemy_deathtimer[i];
                            this.enemy_deathtimer[i] = 100;
                        }
                        switch (this.enemy_deathtimer[i]) {
                            case 100:
                                if (this.enemy_type[i] == 11 && this.enemyY[i] >= SCREEN_HEIGHT / 12) {
                                    this.enemy_deathtimer[i]++;
                                }
                                if (this.enemy_type[i] == 12 && this.enemyY[i] >= SCREEN_HEIGHT / 12) {
                                    this.enemy_deathtimer[i]++;
                                }
                                break;
                            case 101:
                                this.enemy_deathtimer[i]++;
                                break;
                        }
                        break;
                    // Movement strategy - Dive bomb
                    case 13:
                        switch (this.enemy_deathtimer[i]) {
                            // Start state -1 or 1 chooses the direction, giving dx of -2 or 2. The
                            // state then becomes 0, the firing state.
                            case -1:
                            case 1:
                                this.enemy_dy[i] = this.frameStep + 1;
                                this.enemy_dx[i] = this.enemy_deathtimer[i] << 1;
                                this.enemy_deathtimer[i] = 0;
                                break;
                            // States 14 to 16 are set outside this method. They speed up the dive
                            // and park the enemy in state 99, where it no longer fires.
                            case 14:
                            case 15:
                            case 16:
                                this.enemy_dy[i] = this.frameStep + 2;
                                this.enemy_deathtimer[i] = 99;
                                break;
                            default:
                                break;
                        }
                        break;
                    // Movement strategy - Stay on one of the boss's anchor points
                    case 39:
                        if (this.boss.modGame == 1 && (this.boss.modGame != 1 || this.boss.active)) {
                            // enemy_deathtimer picks the anchor point, so it must be a valid row
                            // of boss.anchorPoints. The enemy is placed on it rather than moved by
                            // its own velocity, apart from the dx/dy added below.
                            this.enemyX[i] = this.boss.posX + this.boss.anchorPoints[this.enemy_deathtimer[i]][0];
                            this.enemyY[i] = this.boss.posY + this.boss.anchorPoints[this.enemy_deathtimer[i]][1];
                        } else {
                            this.enemy_alive[i] = false;
                        }
                        break;
                    case 40:
                        this.enemy_dy[i] = 3;
                        switch (this.enemy_deathtimer[i]) {
                            case 0:
                                if (this.enemyY[i] >= SCREEN_HEIGHT >> 10) {
                                    this.enemy_deathtimer[i]++;
                                }
                                break;
                            case 1:
                                this.enemy_deathtimer[i]++;
                                break;
                        }
                        break;
                    // Movement strategy - Traverse side to side in a diagonal
                    case 41:
                    case 42:
                        switch (this.enemy_deathtimer[i]) {
                            case 0:
                                this.enemy_dx[i] = 3;
                                this.enemy_dy[i] = 5;
                                // State 0 moves right and down until x is at least 40 px (a sixth
                                // of 240). State 1 moves left and down until x is at most 200 px.
                                // Both then pass through state 2 for one call, which is the volley
                                // state for type 41.
                                if (this.enemyX[i] >= SCREEN_WIDTH / 6) {
                                    this.enemy_deathtimer[i] = 2;
                                }
                                break;
                            case 1:
                                this.enemy_dx[i] = -3;
                                this.enemy_dy[i] = 5;
                                if (this.enemyX[i] <= SCREEN_WIDTH / 6 * 5) {
                                    this.enemy_deathtimer[i] = 2;
                                }
                                break;
                            case 2:
                                this.enemy_deathtimer[i]++;
                                break;
                            case 3:
                                // Speed drops by one only on frames where y is a multiple of 4.
                                // The deceleration therefore depends on how y lines up with the
                                // current dy, and the enemy eventually climbs.
                                if (this.enemyY[i] % 4 == 0) {
                                    this.enemy_dy[i]--;
                                }
                                break;
                        }
                        break;
                    // Movement strategy - Drop to ground
                    case 46:
                        this.enemy_dy[i] = (this.frameStep << 1) + 1;
                        break;
                    // Movement strategy - Dive to ground
                    case 50:
                        // As with types 11 and 12, a start state of 0 to 9 adds to the descent
                        // speed. State 58, set outside this method, restarts a slow descent and
                        // moves to 59.
                        if (this.enemy_deathtimer[i] >= 0 && this.enemy_deathtimer[i] < 10) {
                            this.enemy_dx[i] = 0;
                            this.enemy_dy[i] = this.frameStep + enemy_deathtimer[i];
                            this.enemy_deathtimer[i] = 10;
                        }
                        if (this.enemy_deathtimer[i] == 58) {
                            this.enemy_dx[i] = 0;
                            this.enemy_dy[i] = this.frameStep + 1;
                            this.enemy_deathtimer[i]++;
                        }

                        switch (this.enemy_deathtimer[i]) {
                            case 10:
                                if (this.enemyY[i] >= SCREEN_HEIGHT / 10) {
                                    this.enemy_deathtimer[i] = 11;
                                }
                                break;
                            case 11:
                                this.enemy_deathtimer[i] = 12;
                                break;
                        }
                        break;
                    // Movement strategy - Drop, wait, then fly back up
                    case 51:
                        switch (this.enemy_deathtimer[i]) {
                            case 0:
                                // The enemy stops a third of the way down (106 px at 320). It then
                                // counts states 1 to 9, one per call, and fires at 5. At state 10
                                // it climbs at 4 px per frame for good.
                                this.enemy_dy[i] = 4;
                                if (this.enemyY[i] >= SCREEN_HEIGHT / 3) {
                                    this.enemy_dy[i] = 0;
                                    this.enemy_deathtimer[i]++;
                                }
                                break;
                            case 10:
                                this.enemy_dy[i] = -4;
                                break;
                            default:
                                this.enemy_deathtimer[i]++;
                                break;
                        }
                        break;
                    // Movement strategy - Descend, then speed up and keep firing
                    case 52:
                        switch (this.enemy_deathtimer[i]) {
                            case 1: // Descend
                                this.enemy_dy[i] = this.frameStep + 1;
                                this.enemy_deathtimer[i]++;
                                break;
                            case 2: // Wait until a third of the way down
                                // Waiting ends once y is within one step of the line, so a step
                                // cannot jump past it unnoticed.
                                if (Math.abs(this.enemyY[i] - SCREEN_HEIGHT / 3) < this.enemy_dy[i]) {
                                    this.enemy_deathtimer[i]++;
                                }
                                break;
                            case 3: // Speed up and start firing
                                this.enemy_dy[i] = this.frameStep << 2;
                                this.enemyBulletShot[i] = true;

                                this.enemy_deathtimer[i]++;
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }

                // Velocity is applied after the strategy has run, so a change of dx/dy takes
                // effect in the same frame.
                this.enemyX[i] += this.enemy_dx[i];
                this.enemyY[i] += this.enemy_dy[i];
            }
        }
    }

    /**
     * This spawns the bullets of attack pattern enemy_type (0 to 2) from the given point. Any
     * other value spawns nothing.
     */
    private void drawEnemy(int enemy_type, int enemyX, int enemyY, int enemy_index) {
        switch (enemy_type) {
            // Attack pattern - Four-bullet spread
            case 0:
                spawnBullet(2, enemyX, enemyY, -40, 20, enemy_index);
                spawnBullet(2, enemyX, enemyY, -10, 25, enemy_index);
                spawnBullet(2, enemyX, enemyY, 10, 25, enemy_index);
                spawnBullet(2, enemyX, enemyY, 40, 25, enemy_index);
                break;
            // Attack pattern - Three-in-a-row strategy
            case 1:
                spawnBullet(1, enemyX, enemyY, -8, 15, enemy_index);
                spawnBullet(1, enemyX, enemyY, 0, 25, enemy_index);
                spawnBullet(1, enemyX, enemyY, 8, 15, enemy_index);
                break;
            // Attack pattern - Two shots aimed at the player
            case 2:
                // Aimed shots use speed 4 and then are scaled by 3. Each component is at most 48
                // tenths, which is 4.8 px per frame. The second shot aims 10 px to the right of
                // the player.
                projectileOffsets = computeVelocity(enemyX, enemyY, playerX, playerY, 4);
                spawnBullet(0, enemyX, enemyY, projectileOffsets[0] * 3, projectileOffsets[1] * 3, enemy_index);
                projectileOffsets = computeVelocity(enemyX, enemyY, playerX + 10, playerY, 4);
                spawnBullet(0, enemyX, enemyY, projectileOffsets[0] * 3, projectileOffsets[1] * 3, enemy_index);
                break;
            default:
                break;
        }
    }

    // Lets each live enemy fire according to its type and state
    private void fireEnemyBullets() {
        for (int i = 0; i < 20; i++) {
            if (this.enemy_alive[i]) {
                switch (this.enemy_type[i]) {
                    case 10:
                        if (enemy_deathtimer[i] == 1) {
                            // nextInt() is negative about half the time, which gives a near-even
                            // choice of pattern.
                            if (random.nextInt() < 0) {
                                drawEnemy(1, enemyX[i], enemyY[i], i);
                            } else {
                                drawEnemy(2, enemyX[i], enemyY[i], i);
                            }
                        }
                        break;
                    case 11:
                    case 12:
                        if (enemy_deathtimer[i] == 101) {
                            if (random.nextInt() < 0) {
                                drawEnemy(1, enemyX[i], enemyY[i], i);
                            } else {
                                drawEnemy(2, enemyX[i], enemyY[i], i);
                            }
                        }
                        break;
                    case 13:
                        // The fire timer must equal 30 exactly, so this enemy fires at most once
                        // unless the timer is reset. The shot only happens if the enemy is in
                        // state 0 at that moment.
                        if (++enemy_fireTimer[i] == 30) {
                            if (enemy_fireTimer[i] == 30 && enemy_deathtimer[i] == 0) {
                                drawEnemy(1, enemyX[i], enemyY[i], i);
                            }
                        }
                        break;
                    case 20:
                        enemy_fireTimer[i]++;
                        break;
                    // Enemies attached to the boss fire on a 120-frame cycle
                    case 39:
                        if (this.boss.modGame == 1 && this.boss.modBoss == 1) {
                            this.enemy_fireTimer[i]++;
                            // The cycle wraps at 120, so timer values above 119 are never matched.
                            // The anchor index (deathtimer 0 to 3) selects which schedule runs.
                            this.enemy_fireTimer[i] = this.enemy_fireTimer[i] % 120;
                            switch (this.enemy_deathtimer[i]) {
                                case 0:
                                    if (this.enemy_fireTimer[i] == 1) {
                                        drawEnemy(0, enemyX[i], enemyY[i], i);
                                    }
                                    // Three streams at offsets of 40, 20 and 0 px each fire 4
                                    // bullets, 4 frames apart, with each stream starting 8 frames
                                    // after the one before. For example, the first fires at 20,
                                    // 24, 28 and 32.
                                    if (this.enemy_fireTimer[i] >= 20 && enemy_fireTimer[i] <= 32 && enemy_fireTimer[i] % 4 == 0) {
                                        spawnBullet(2, enemyX[i] + 40, enemyY[i], 30, 40, i);
                                    }
                                    if (this.enemy_fireTimer[i] >= 28 && enemy_fireTimer[i] <= 40 && this.enemy_fireTimer[i] % 4 == 0) {
                                        spawnBullet(2, enemyX[i] + 20, enemyY[i], 30, 40, i);
                                    }
                                    if (this.enemy_fireTimer[i] >= 36 && enemy_fireTimer[i] <= 48 && this.enemy_fireTimer[i] % 4 == 0) {
                                        spawnBullet(2, enemyX[i], enemyY[i], 30, 40, i);
                                    }
                                    if (this.enemy_fireTimer[i] == 52 || this.enemy_fireTimer[i] == 84) {
                                        drawEnemy(1, enemyX[i], enemyY[i], i);
                                    }
                                    break;
                                case 1:
                                    if (this.enemy_fireTimer[i] == 5) {
                                        drawEnemy(1, enemyX[i], enemyY[i], i);
                                    }
                                    if (this.enemy_fireTimer[i] == 60 || this.enemy_fireTimer[i] == 90) {
                                        drawEnemy(1, enemyX[i], enemyY[i], i);
                                    }
                                    break;
                                case 2:
                                    if (this.enemy_fireTimer[i] == 5) {
                                        drawEnemy(1, enemyX[i], enemyY[i], i);
                                    }
                                    if (this.enemy_fireTimer[i] == 68 || this.enemy_fireTimer[i] == 98) {
                                        drawEnemy(1, enemyX[i], enemyY[i], i);
                                    }
                                    break;
                                case 3:
                                    if (this.enemy_fireTimer[i] == 1) {
                                        drawEnemy(0, enemyX[i], enemyY[i], i);
                                    }
                                    if (this.enemy_fireTimer[i] >= 24 && enemy_fireTimer[i] <= 36 && enemy_fireTimer[i] % 4 == 0) {
                                        spawnBullet(2, enemyX[i] - 40, enemyY[i], -30, 40, i);
                                    }
                                    if (this.enemy_fireTimer[i] >= 32 && enemy_fireTimer[i] <= 44 && this.enemy_fireTimer[i] % 4 == 0) {
                                        spawnBullet(2, enemyX[i] - 20, enemyY[i], -30, 40, i);
                                    }
                                    if (this.enemy_fireTimer[i] >= 40 && enemy_fireTimer[i] <= 52 && this.enemy_fireTimer[i] % 4 == 0) {
                                        spawnBullet(2, enemyX[i], enemyY[i], -30, 40, i);
                                    }
                                    if (this.enemy_fireTimer[i] == 76 || this.enemy_fireTimer[i] == 106) {
                                        drawEnemy(1, enemyX[i], enemyY[i], i);
                                    }
                                    break;
                            }
                        }
                        break;
                    case 40:
                        if (enemy_deathtimer[i] == 1) {
                            drawEnemy(2, enemyX[i], enemyY[i], i);
                        }
                        break;
                    case 41:
                        if (enemy_deathtimer[i] == 2) {
                            drawEnemy(1, enemyX[i], enemyY[i], i);
                        }
                        break;
                    case 51:
                        if (enemy_deathtimer[i] == 5) {
                            if (random.nextInt() < 0) {
                                drawEnemy(1, enemyX[i], enemyY[i], i);
                            } else {
                                drawEnemy(2, enemyX[i], enemyY[i], i);
                            }
                        }
                        break;
                    case 50:
                        if (enemy_deathtimer[i] == 11) {
                            if (random.nextInt() < 0) {
                                drawEnemy(2, enemyX[i], enemyY[i], i);
                            } else {
                                drawEnemy(1, enemyX[i], enemyY[i], i);
                            }
                        }
                        break;
                    case 52:
                        // This fires every call while the flag is set, not only once.
                        if (enemyBulletShot[i]) {
                            drawEnemy(1, enemyX[i], enemyY[i], i);
                        }
                        break;
                }
            }
        }
    }

    // Removes an enemy and drops its item
    private void killEnemy(int enemy_index) {
        // Only drop types 0 to 3 spawn an item, matching the four rows of items.
        if (this.enemy_drop[enemy_index] < 4) {
            spawnSpark(enemy_drop[enemy_index], enemyX[enemy_index], enemyY[enemy_index]);
        }
        addProgress(this.enemy_reward[enemy_index]);

        this.enemy_alive[enemy_index] = false;
        this.enemy_counter[enemy_index] = 0;
    }

    // Projectiles
    private void spawnBullet(int type, int x, int y, int dx, int dy, int enemy_index) {
        // The highest free slot out of 100 is taken. If every slot is busy, the bullet is silently
        // dropped.
        for (int i = 99; i >= 0; i--) {
            if (!this.bullet_alive[i]) {
                this.bullet_alive[i] = true;
                this.bullet_type[i] = type;
                // Bullet positions are kept in tenths of a pixel, and dx/dy are tenths per frame.
                // For example, dy 25 moves a bullet 2.5 px down each frame, and drawing and hit
                // tests divide by 10.
                this.bullet_x[i] = x * 10;
                this.bullet_y[i] = y * 10;
                this.bullet_dx[i] = dx;
                this.bullet_dy[i] = dy;

                if (type == 3) {
                    this.bullet_theta[i] = 10;
                } else {
                    this.bullet_theta[i] = 0;
                }

                // Mark the enemy that fired; 999 means no enemy
                if (enemy_index != 999) {
                    this.enemyBulletShot[enemy_index] = true;
                }
                break;
            }
        }
    }

    private void drawBullets(Graphics g) {
        for (int i = 99; i >= 0; i--) {
            if (this.bullet_alive[i]) {
                switch (this.bullet_type[i]) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        // The anchor value 3 is HCENTER | VCENTER. (frameCounter % 4) / 2
                        // alternates between two frames, switching every 2 frames.
                        g.drawImage(this.enemyBullets[this.bullet_type[i]][(this.frameCounter % 4) / 2], this.bullet_x[i] / 10, this.bullet_y[i] / 10, 3);
                        break;
                }
            }
        }
    }

    private void moveBullets() {
        for (int i = 99; i >= 0; i--) {
            if (this.bullet_alive[i]) {
                // Type 4 bullets ignore their own velocity while pinned. Their position is rebuilt
                // from the boss each frame, so their dx/dy only matter after about 26 frames.
                if (this.bullet_type[i] == 4 && bullet_theta[i] > -26) {
                    // Type 4 stays attached below the boss for a while
                    this.bullet_x[i] = this.boss.posX * 10;
                    this.bullet_y[i] = (this.boss.posY + this.boss.hitNodes[7][1] + this.boss.animTick[0] + 84) * 10;
                } else {
                    // Move all other bullets
                    this.bullet_x[i] += this.bullet_dx[i];
                    this.bullet_y[i] += this.bullet_dy[i];
                }
            }
        }
    }

    // Handles all bullet collisions
    private void checkBulletHits() {
        for (int i = 99; i >= 0; i--) {
            if (this.bullet_alive[i]) {
                // theta counts down every frame for every live bullet. A grenade (type 3) starts
                // at 10 and bursts on the 11th check, when theta reaches -1. A type 4 starts at 0
                // and stays pinned under the boss until theta drops to -26.
                this.bullet_theta[i]--;
                // Check if grenade projectile expired
                if (this.bullet_type[i] == 3 && this.bullet_theta[i] < 0) {
                    this.bullet_alive[i] = false;

                    // Summon new shells
                    int x = this.bullet_x[i] / 10;
                    int y = this.bullet_y[i] / 10;
                    // Only every other entry of burstDx/burstDy is used, with doubled speed. The
                    // shells have owner 999, so no enemy is marked as having fired. A shell that
                    // lands in a slot below i is checked later in this same pass. One that lands
                    // at or above i waits until the next frame.
                    for (int j = 0; j < this.burstDx.length; j += 2) {
                        spawnBullet(0, x, y, this.burstDx[j] * 2, this.burstDy[j] * 2, 999);
                    }
                }
                // Check if bullet went off-screen
                if (this.bullet_x[i] / 10 < 0 || this.bullet_x[i] / 10 > SCREEN_WIDTH) {
                    this.bullet_alive[i] = false;
                } else if (this.bullet_y[i] / 10 < 0 || this.bullet_y[i] / 10 > SCREEN_HEIGHT) {
                    this.bullet_alive[i] = false;
                }
                // Check if hit player case
                if (this.playerAlive && Math.abs(this.bullet_x[i] / 10 - this.playerX) <= this.hitSize[0] + this.bulletHitBoxes[this.bullet_type[i]][0] && Math.abs(this.bullet_y[i] / 10 - this.playerY) <= this.hitSize[1] + this.bulletHitBoxes[this.bullet_type[i]][1]) {
                    // Type 4 bullets pierce. They stay alive after a hit, so they can hit again on
                    // later frames.
                    if (this.bullet_type[i] != 4) {
                        this.bullet_alive[i] = false;
                    }
                    flashX = this.bullet_x[i] / 10;
                    flashY = this.bullet_y[i] / 10;
                    this.updateWaveTimer();
                }

                // Check if hit target case
                if (this.combo != 2) {
                    for (int m = 0; m < this.targetAlive.length; m++) {
                        // Subtraction binds tighter than the shift, so the half-width is
                        // (targetWidth - 15) >> 1. For example, a width of 55 gives 20 px, plus
                        // the bullet's own half-width.
                        if (this.targetAlive[m] && Math.abs(this.bullet_x[i] / 10 - this.targetX[m]) <= (this.targetWidth - 15 >> 1) + this.bulletHitBoxes[this.bullet_type[i]][0]
                                && Math.abs(this.bullet_y[i] / 10 - this.targetY[m]) <= (this.targetHeight - 10 >> 1) + this.bulletHitBoxes[this.bullet_type[i]][1]) {
                            if (this.bullet_type[i] != 4) {
                                this.bullet_alive[i] = false;
                            }
                            // A hit does not lower targetHp here. A target is only removed once
                            // its hp is already at or below zero.
                            if (this.targetHp[m] <= 0) {
                                this.targetAlive[m] = false;
                                this.targetDestroyed[m] = true;
                            }
                        }
                    }
                }
            }
        }
    }

    private void drawSparks(Graphics g) {
        for (int i = 9; i >= 0; i--) {
            if (this.spark_alive[i]) {
                if (this.spark_type[i] <= 3) {
                    // (frameCounter % 10) / 5 switches between the two item frames every 5 frames.
                    g.drawImage(items[this.spark_type[i]][(this.frameCounter % 10) / 5], this.spark_x[i], this.spark_y[i], 3);
                }
            }
        }
    }

    private void spawnSpark(int type, int x, int y) {
        // There are 10 spark slots. A spark is silently dropped when all of them are live.
        for (int i = 9; i >= 0; i--) {
            if (!this.spark_alive[i]) {
                this.spark_alive[i] = true;
                this.spark_type[i] = type;
                this.spark_timeout[i] = 500;

                this.spark_x[i] = x;
                this.spark_y[i] = y;

                byte direction;
                // nextInt() % 8 lies in -7..7, so its absolute value is 0..7. Values 0 to 3 use a
                // stored direction and 4 to 7 use the same one reversed. sparkDirections needs at
                // least 4 rows.
                if ((direction = (byte) Math.abs(random.nextInt() % 8)) < 4) {
                    // One of the stored directions
                    this.spark_dx[i] = this.sparkDirections[direction][0];
                    this.spark_dy[i] = this.sparkDirections[direction][1];
                } else {
                    // One of the stored directions, reversed
                    this.spark_dx[i] = -this.sparkDirections[direction - 4][0];
                    this.spark_dy[i] = -this.sparkDirections[direction - 4][1];
                }
                break;
            }
        }
    }

    private void moveSparks() {
        for (int i = 9; i >= 0; i--) {
            if (this.spark_alive[i]) {
                // Check if reached end of life
                if (--this.spark_timeout[i] <= 0) {
                    // Yes - remove once it has left the screen
                    if (this.spark_x[i] < -10 || this.spark_x[i] > SCREEN_WIDTH + 10 || this.spark_y[i] < -10 || this.spark_y[i] > SCREEN_HEIGHT + 10) {
                        this.spark_alive[i] = false;
                    }
                }
                // No - bounce off the screen edges
                else {
                    // The spark is clamped 10 px inside the edge before its direction is reversed.
                    // This stops it sticking outside and flipping direction every frame.
                    if (this.spark_x[i] < 10 || this.spark_x[i] > SCREEN_WIDTH - 10) {
                        if (this.spark_x[i] < 10) {
                            this.spark_x[i] = 10;
                        }
                        if (this.spark_x[i] > SCREEN_WIDTH - 10) {
                            this.spark_x[i] = SCREEN_WIDTH - 10;
                        }
                        this.spark_dx[i] *= -1;
                    }
                    if (this.spark_y[i] < 10 || this.spark_y[i] > SCREEN_HEIGHT - 10) {
                        if (this.spark_y[i] < 10) {
                            this.spark_y[i] = 10;
                        }
                        if (this.spark_y[i] > SCREEN_HEIGHT - 10) {
                            this.spark_y[i] = SCREEN_HEIGHT - 10;
                        }
                        this.spark_dy[i] *= -1;
                    }
                }

                // All cases
                this.spark_x[i] += this.spark_dx[i];
                this.spark_y[i] += this.spark_dy[i];
            }
        }
    }

    private void pickUpSparks() {
        for (int i = 9; i >= 0; i--) {
            if (this.spark_alive[i]) {
                if (playerAlive) {
                    // A spark is collected within 21 px horizontally and 12 px vertically of the
                    // player.
                    if (Math.abs(this.playerX - this.spark_x[i]) <= 21 && Math.abs(this.playerY - this.spark_y[i]) <= 12) {
                        // While cooldown is non-zero, touching a spark does not collect it and
                        // instead resets cooldown to 200.
                        if (this.cooldown == 0) {

                            // Type 2 is collected as type 0
                            if (this.spark_type[i] == 2) {
                                this.spark_type[i] = 0;
                            }
                            onEvent((byte) this.spark_type[i]);

                            this.spark_alive[i] = false;

                            // The count for each type is capped at 2. A further pickup clears that
                            // type's icon instead of counting.
                            if (itemCounts[spark_type[i]] < 2) {
                                itemCounts[spark_type[i]]++;
                            } else {
                                this.itemIcons[spark_type[i]] = null;
                            }

                        } else {
                            this.cooldown = 200;
                        }
                    }
                }
            }
        }
    }

    // Computes a velocity for projectiles to take in order to aim directly
    // dx0,dy0: starting x and y of the projectile
    // dx1,dy1: target x and y of the projectile
    // speed: multiplier applied to both components
    public static int[] computeVelocity(int dx0, int dy0, int dx1, int dy1, int speed) {
        int[] velocity = new int[2];
        int dx = 0; // X component of dimensionless velocity vector
        int dy = 0; // Y component of dimensionless velocity vector
        if (Math.abs(dx0 - dx1) > Math.abs(dy0 - dy1)) {

            if (dx1 < dx0) {
                dx = -4;

            } else {
                dx = 4;
            }
            if (dy1 < dy0) {
                dy = -(Math.abs(dy0 - dy1) * 4 / Math.abs(dx0 - dx1));

            } else {
                dy = Math.abs(dy0 - dy1) * 4 / Math.abs(dx0 - dx1);
            }
        } else {
            if (Math.abs(dx0 - dx1) < Math.abs(dy0 - dy1)) {

                if (dy1 < dy0) {
                    dy = -4;

                } else {
                    dy = 4;
                }
                if (dx1 < dx0) {
                    dx = -(Math.abs(dx0 - dx1) * 4 / Math.abs(dy0 - dy1));

                } else {
                    dx = Math.abs(dx0 - dx1) * 4 / Math.abs(dy0 - dy1);
                }
            } else {
                if (dx1 < dx0) {
                    dx = -4;
                } else {
                    dx = 4;
                }
                if (dy1 < dy0) {
                    dy = -4;
                } else {
                    dy = 4;
                }
            }
        }
        velocity[0] = dx * speed;
        velocity[1] = dy * speed;
        return velocity;
    }

    private String[] wrapText(String text, int x) {
        int nlast = 0;
        int nextc = 0; // Number of lines produced so far
        int cout = 0;
        Vector v1 = new Vector(); // Contains lines stored as unparsed strings
        // A trailing '\n' is appended so the last segment is flushed. A null text wraps as the
        // four characters of "null", and empty text yields one empty line.
        text = new StringBuffer(String.valueOf(text)).append('\n').toString();
        for (int i = 0; i < text.length(); i++)
            // Break the line when it gets too wide or at '&' and '\n'
            if ((cout += this.font.charWidth(text.charAt(i))) >= x || (text.charAt(i) == '&') || (text.charAt(i) == '\n')) {
                v1.addElement(new String(text.substring(nlast, i)));
                nlast = i;
                // '\n' and '&' end a line and are dropped. Consecutive ones produce empty lines.
                if (text.charAt(i) == '\n') {
                    nlast++;
                }
                if (text.charAt(i) == '&') {
                    nlast++;
                    // markerLine gets the index of the line that ended at the '&'. It is left
                    // unchanged when the text has no '&'.
                    this.markerLine = nextc;
                }
                nextc++;
                cout = 0;
            }
        // Create array of proper size
        String[] vret = new String[v1.size()];
        // Fill array with lines
        for (int i = 0; i < v1.size(); i++) {
            vret[i] = (String) v1.elementAt(i);
        }
        // return ref.
        return vret;
    }

    /**
     * This draws black copies 1 px left, right, above and below, then the white text on top. It
     * leaves the Graphics colour set to white.
     */
    private static void drawOutlinedText(String string, int x, int y, int anchor, Graphics g) {
        g.setColor(0);
        g.drawString(string, x + 1, y, anchor);
        g.drawString(string, x - 1, y, anchor);
        g.drawString(string, x, y + 1, anchor);
        g.drawString(string, x, y - 1, anchor);
        g.setColor(0xffffff);
        g.drawString(string, x, y, anchor);
    }

    private static void log(String text) {
        System.out.println(text);
    }

    public final void keyPressed(int keyCode) {
        // Only the most recent key code is kept. A press that is not read before the next one is
        // lost.
        this.keyCode = keyCode;
    }
}
