/*
 * Runs a vertically scrolling shooter on a fixed 240 × 320 MIDP canvas as one state machine keyed
 * by gameState. Every 60 ms the run() loop lets updateGameState act on the single buffered key in
 * lastKey, advances play through updateLogic, and then paints synchronously. render picks a draw
 * method by state, and many draw methods also advance timers, cutscenes, loading steps, shot hits
 * and the stage exit, so each repaint counts as one tick. Enemies, enemy bullets, player shots,
 * drops and effects live in fixed parallel arrays of slots with active flags, and shot and bullet
 * positions are kept in tenths of a pixel. Images are created on demand by loadImage and released
 * by nulling fields between screens. The current BossFight is driven through its static methods
 * and reaches this screen through static accessors, three record stores keep the saved role, the
 * activation state and the high scores, and a separate thread sends the SMS messages used for
 * activation and the shop.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class GameScreen extends Canvas implements Runnable {
    /**
     * Text of the score-upload screen (state 50). updateGameState wraps it into labels at
     * screenWidth - 30, and drawScoreScreen draws those lines centred vertically under the score
     * line.
     */
    public String message;
    public String[] labels;
    /**
     * Only read when leaving a help, about or rank screen that was opened from the pause menu.
     * While it is set, that return makes uploadReturnMode 2, which later sends a finished run to
     * the upload screen instead of the title.
     */
    public boolean uploadEnabled = false;
    /**
     * Set by key -6 on the upload screen. run() then counts uploadTicks once per loop pass and,
     * after 51 passes, clears this flag and makes this canvas the current display again.
     */
    public boolean uploadConfirmed = false;
    public int uploadTicks = 0;
    public Image storeImage;
    /**
     * Selected row in the energy store (state 16), 0 to 2. It places the arrow, chooses the tip
     * image and decides which upgrade a purchase buys.
     */
    public int storeIndex = 0;
    /**
     * Price multipliers, each starting at 1 and rising by one with every purchase of that upgrade,
     * so the nth purchase costs base × n. A second life therefore costs 1500 × 2 = 3000 energy.
     */
    public int lifePriceRate = 1;
    public int bombPriceRate = 1;
    public int powerPriceRate = 1;
    public int lifePrice = 1500;
    public int powerPrice = 2000;
    /**
     * Set by drawGame and cleared by paintTitleMenu, so it records whether the last screen drawn
     * was play. Leaving the energy store reads it to choose between returning to play and
     * returning to the title menu.
     */
    public boolean inGame;
    /**
     * Banner flags of the energy store. drawStore shows the bought or refused band while one is
     * set; moving the selection or leaving the store clears both.
     */
    public boolean storeBought;
    public boolean storeRefused;
    public Image storeArrow = null;
    /**
     * Number of SMS messages the sending thread must deliver before an activation or shop purchase
     * counts as complete.
     */
    public int smsRequired;
    /**
     * Messages delivered so far. paintActivation and paintShop treat smsCount == smsRequired as
     * completion and then reset it; the activation path also saves it together with trialTime.
     */
    public int smsCount;
    public String smsPort;
    public String smsText;
    /**
     * -1 marks the game as activated; any other value sends stages after the first to the
     * activation screen when their loading ends. While it is not negative, updateLogic overwrites
     * it with the current time on every play tick.
     */
    public long trialTime;
    private Image[] titleFrames;
    /**
     * 0 means idle, 1 a send in progress (a progress overlay covers the whole screen), 2 that the
     * last send failed (a red failure line is drawn under the text).
     */
    public int sendState;
    /**
     * Length in pixels of the send progress bar beyond its 5 px start. It grows by one per painted
     * frame and restarts at 0 once it passes screenWidth - 20, so the bar loops while the thread
     * works.
     */
    public int sendProgress;
    public String sendingText;
    public SmsSender sender;
    public boolean sendOk;
    /**
     * True from the press that starts a send until the result is handled. While set, key -7 is
     * ignored on the activation and shop screens and key -6 cannot start a second thread.
     */
    public boolean sendBusy;
    /**
     * Text of the activation screen and of the notice overlay (state 103). wrapText breaks it at
     * '&' as well as '\n', and the line ending at '&' becomes highlightLine.
     */
    public String notice;
    private final Font font;
    /**
     * The layout is written for these fixed sizes rather than the device's size; every hard-coded
     * coordinate in the drawing code assumes 240 × 320.
     */
    public static short screenWidth = 240;
    public static short screenHeight = 320;
    /**
     * 1-based stage number. It indexes stageLayerCounts and levelData at stageNo - 1 and names the
     * stage image folder, so it must lie in 1 to 4 whenever stage assets or bosses are loaded.
     */
    private byte stageNo;
    public static boolean musicOn = false;
    public Player player;
    private Main midlet;
    /**
     * Condition of the run() loop. Clearing it ends the loop, and run() then destroys the MIDlet.
     */
    public boolean gameRunning;
    /**
     * Current screen id; render and updateGameState both switch on it. setState keeps the previous
     * id in lastState, which several screens read to decide where to return, and resets subState,
     * the step within a screen.
     */
    private byte gameState;
    private byte lastState;
    private byte subState;
    /**
     * Selected entry of the title menu (0 to cursorMax) and of the pause menu. The exit dialog
     * also reads it: with cursor 2 it becomes the channel-visit prompt and opens appUrl on
     * confirmation.
     */
    private int cursor;
    private Image[] selectImages;
    private int[] selectWidths;
    private int[] selectHeights;
    /**
     * Number of background layers per stage, indexed by stageNo - 1. Stages with two layers scroll
     * faster and draw layer 1 over a slower layer 0.
     */
    private static byte[] stageLayerCounts = {1, 1, 2, 2};
    private Image[] stageLayers;
    private Image[] playerImages;
    private Image[][] shotImages;
    public Image specialShot0;
    public Image specialShot1;
    /**
     * False from the fatal hit until resetStage. While false the player cannot be hit, fire or
     * collect drops, and drawPlayer plays the falling death animation instead of the plane.
     */
    private boolean playerAlive;
    private int hp;
    private int maxHp;
    /**
     * Shown on the HUD. launchWingmen spends one per launch, resetStage adds 3 on every respawn,
     * the energy store adds one and the third SMS shop item adds 10.
     */
    private int bombCount;
    /**
     * 1 to 5. It chooses the shot pattern in fireWeapons and the damage per hit on planeType 0.
     * Each non-fatal hit on the player lowers it by one, but never below 1.
     */
    private int weaponLevel;
    /**
     * Grows by scrollSpeed each play tick. It scrolls the stage backgrounds, times the spawn
     * script at every multiple of 50, and in state 13 drives the scrolling story text and its end
     * test.
     */
    private int bgScrollY;
    public int scrollSpeed;
    private boolean keyUp;
    private boolean keyDown;
    private boolean keyLeft;
    private boolean keyRight;
    /**
     * Vertical offset of the activation text, moved by one font height per up or down press. It is
     * not clamped; the clip set while drawing hides text moved out of the area.
     */
    private int textScroll;
    private int activationBlink;
    private int headerHeight;
    private long nowMillis;
    private long lastBlinkMillis;
    /**
     * 0 to 2 are the SMS shop items. When fire is pressed, 3 and 4 replace 0 and 1 if hp is
     * already full or the weapon is already at level 5, which selects the matching "not needed"
     * description.
     */
    public int shopIndex;
    public String[] shopItems;
    public String[] shopDescriptions;
    private Image[] menuButtonImages;
    private Image[] backgrounds;
    private String[] storyLines;
    /**
     * Lines currently shown by whichever text screen is active. Story, help, notice, shop,
     * activation and cutscene code all overwrite it, so each screen wraps its own text before or
     * while drawing.
     */
    private String[] wrappedText;
    private Image cornerImage;
    private Image[] stageTitleImages;
    private int storyPage;
    private int lineHeight;
    public int[] layerHeights;
    private int highlightLine;
    /**
     * The one buffered key code; -99 means none. keyPressed writes it, updateGameState consumes it
     * once per loop pass and run() clears it, so only the last press before a pass is acted on.
     */
    public int lastKey;
    public int bombPrice = 1800;
    public Image[] storeTipImages = new Image[3]; // 商店说明图片
    public String[] upgradeNames = {"增加生命", "增加炸弹", "威力升级"}; // 升级项名称数组
    /**
     * Base prices copied from lifePrice, bombPrice and powerPrice in the constructor; drawStore
     * multiplies each by its rate to show the current price.
     */
    public int[] upgradePrices;              // 升级项基础价格
    private int score;                      // 能量(商店货币)
    private BossFight boss;                  // 当前Boss对象
    private int frameCounter;                // 绘制帧计数器
    private byte[] hitSize;                  // [0]=玩家碰撞宽度 [1]=玩家碰撞高度
    private Image[] titleImages;             // 标题相关图片数组
    private Image[] hudImages;               // 菜单图片数组
    private Image[] toggleImages;            // 开关图片
    private Image panelTile;                // 纱布效果图片
    private Image[] hitFlashImages;  // 受击闪光图片
    private Image[] digitFont;               // 数字字体图片数组
    private Image hudImage;                  // HUD界面图片
    private int bombTimer;  // 炸弹计时器
    /**
     * Index 0 keeps chain-bomb shots (kind 3) alive and index 1 beam shots (kind 4). Index 2 is
     * recomputed each frame by updateShots and is true while any kind 5 shot exists; launchWingmen
     * refuses while 1 or 2 is set.
     */
    private boolean[] bombActive;
    private int wingmanWidth;  // 僚机宽度
    private int wingmanHeight;  // 僚机高度
    private boolean[] wingmanActive;  // 僚机激活状态数组
    private int[] wingmanX;  // 僚机X坐标
    private int[] wingmanY;  // 僚机Y坐标
    private int[] wingmanCooldown;  // 僚机开火前的冷却计时
    /**
     * Raised by one per bomb press up to 2, and reset to 0 on a fresh run, by a charged attack and
     * when a bomb press finds no wingman active. Wingmen launch and fire only at 1; at 2 they are
     * skipped by every hit test.
     */
    private int wingmanMode;
    private Image wingmanImage;                // 僚机图片
    private Image[] bombImages;              // 炸弹效果图片数组
    private boolean[] wingmanExploding;  // 僚机爆炸状态数组
    private int playerX;                     // 玩家X坐标
    private int playerY;                     // 玩家Y坐标
    private int planeType;                  // 玩家机型
    /**
     * Frames since the fatal hit. The death animation runs while it is below 40; after that
     * resetStage runs if any hp remains.
     */
    private int deathAnimTimer;
    /**
     * Frames left of the entry climb, during which the player rises 4 px per tick and ignores
     * movement keys. The value -5 marks that the stage 1 help banner has already been opened for
     * this life.
     */
    private int riseTimer;
    /**
     * Frames left in which hits are ignored. It only counts down while no hit flash is playing,
     * and drawPlayer shows the plane on every third frame while it is positive.
     */
    private int invincibleTimer;
    private boolean flashing;
    private int flashX, flashY;              // 玩家被击中的位置
    /**
     * Current weapon item type, 0 to 2. Collecting the same type raises weaponLevel; collecting
     * another type switches to it, and type 1 is consumed by the next fireWeapons call as healing.
     */
    private int weaponType;
    private int fireCooldown;                   // 连发时间
    private static Image[] explosionImages = new Image[6];     // 爆炸效果图片数组
    private static Image[] explosionAltImages = new Image[6];  // 爆炸效果备用图片数组
    private static Image[][] enemyImages = new Image[60][6];  // 敌机图片
    private boolean[] enemyActive;           // 敌机激活状态
    private int[] enemyX;                    // 敌机X坐标
    private int[] enemyY;                   // 敌机Y坐标
    private int[] enemyWidth;                // 敌机宽度
    private int[] enemyHeight;               // 敌机高度
    private Image[][] eBulletImages;         // 敌机子弹图片数组
    private boolean[] eBulletAlive;
    private static Image[][] dropImages = new Image[4][2]; // 掉落物品图片
    /**
     * False until runSpawnScript has chosen the stage's wave list. resetGame and resetStage clear
     * it, so the list is chosen again and replayed from its first entry.
     */
    private boolean scheduleLoaded;
    private boolean bossActive;
    /**
     * Set to 1 by a continue after game over, which stops the stage 1 help banner from opening
     * again; cleared when the run returns to the title.
     */
    private int tutorialDone;
    /**
     * Index of boss within bosses. drawGame moves to the next entry when the current boss's defeat
     * display has finished.
     */
    private byte bossIndex;
    private byte[][] levelData;              // 关卡数据
    private BossFight[] bosses;            // Boss对象数组
    private short[][] bossHitBox;             // Boss碰撞半径 [x, y]
    public int dialogIndex;                  // 对话框索引
    private String[] menuStrings;            // 菜单文字
    public Image[] dialogImages;             // 提示框图片
    private static Image[] beamImage = new Image[1];  // 光束图片
    /**
     * Set when the title's continue entry is chosen. It makes resetGame load the saved role and
     * updateHighScores overwrite a place rather than insert one, and the title menu swallows one
     * key to clear it.
     */
    public boolean resumedGame;
    private Image[] itemNoticeImages;              // 道具图片数组
    private Image noticeBarImage;
    /**
     * Step of the intro cutscene, 0 to 8. paintCutscene advances it as each step's timer runs out,
     * and key -7 advances it early.
     */
    private int cutsceneStep;
    /**
     * Last index of the title menu, so the menu has eight entries, 0 to 7, and up or down wraps
     * between them.
     */
    private int cursorMax;
    /**
     * Counts painted frames of the current logo; each logo lasts 20 frames and the counter
     * restarts for the next.
     */
    public long logoTicks;
    /**
     * Rectangle of the full-screen story scroll. The box fields below frame the dialogue pages
     * under the header.
     */
    private int panelX, panelY, panelW, panelH;
    private int boxX, boxY, boxW, boxH;
    /**
     * Centre x of dialogue lines: boxX + boxW / 2 = 10 + 110 = 120.
     */
    public int textX;
    /**
     * Top y of the story text. Scroll mode sets it to panelH - bgScrollY each frame; dialogue mode
     * draws from the boxY + lineHeight value set by the callers that open a page.
     */
    public int contentY;
    public int cutsceneTimer;
    public int cutsceneFrame;
    public Image[] filmTitleImages;
    private Image logoImage;
    public Image[] cutscenePlayer0;
    public Image[] cutscenePlayer1;
    public Image[] cutscenePortraits;
    public Image[] laserImages;
    private Image[] winImages;
    private int lineOffset;
    /**
     * Set at the end of the last stage so paintScroller shows the closing story in scroll mode;
     * cleared when the intro is started again.
     */
    private boolean dialogOpen;
    public String[] cutsceneCaptions;
    /**
     * In scroll mode, the first line not yet scrolled away; in dialogue mode, the line where the
     * next page of the current story page starts. scrollIndex is the first line of the page on
     * screen.
     */
    public int firstLine;
    /**
     * hp lost per hit on the player. It doubles when the closing story finishes, provided the
     * doubled value stays below maxHp (1 becomes 2 with maxHp 3), and returns to 1 when the win
     * screen is left.
     */
    public int hitDamage;
    /**
     * Set once the page on screen includes the last line of the current story page, so the next
     * key turns the story page instead of showing the next page of lines.
     */
    private boolean atTextEnd;
    public Image cutsceneBg;
    public int cutsceneScrollX;
    public int scrollIndex;
    public int cutsceneLaserStep;
    public boolean charging;
    public boolean chargeRelease;
    /**
     * The five best scores in descending order. records holds, at the same index, the id of the
     * record that stores each score.
     */
    private int[] highScores;
    /**
     * Counts down from 100 after the last boss has finished; it drives the player's exit climb
     * and, at zero, the move to the next stage.
     */
    private int bossDefeatTimer;
    private boolean[] playerShotActive;
    private int[] enemyType;
    /**
     * Per-enemy state for enemyMoveAI and fireEnemyBullets. Its meaning and start value depend on
     * the type; spawnWave passes it as the subtype.
     */
    private int[] enemyState;
    /**
     * Points awarded on the kill, equal to the enemy's starting health. The same number rises
     * above the explosion for its first frames.
     */
    private int[] enemyReward;
    private int[] enemyFireTimer;
    /**
     * Explosion frame after a kill, 0 to 17; values of 18 or more mean no explosion. Spawning and
     * clearing set 99, and a slot is only reused at 18 or above.
     */
    private int[] enemyExplodeFrame;
    /**
     * Set when the enemy spawns a bullet, or for type 52 when it reaches its firing state, and
     * cleared when the enemy is drawn, so it lasts one tick.
     */
    private boolean[] enemyFired;
    /**
     * Set on each frame a player shot damages the enemy and cleared when the enemy is drawn.
     */
    private boolean[] enemyHit;
    private boolean[] dropActive;
    private int[] dropType;
    /**
     * Advanced once per paint of the loading screen. It is both the loader step passed to loadData
     * and the length of the progress bar, and is set back to -1 before each loader starts.
     */
    private int loadStepIndex;
    /**
     * Set when the last boss of the stage has finished its defeat display; updateStageExit then
     * runs the exit climb.
     */
    private boolean stageCleared;
    public int selectRow1Y;
    public int selectRow2Y;
    public int selectAnimCounter;
    public int selectRow1Spread;
    public int selectRow2Spread;
    /**
     * -1 asks updateFormation to put every point home; 1 moves points toward their targets and 2
     * back home; 0 and 127 mean the points have arrived and stay still.
     */
    public byte formationPhase;
    /**
     * One row per formation point: [0,1] home position, [2,3] target, [4,5] step toward the
     * target, [6,7] step back home, [8,9] current position.
     */
    public short[][] formation;
    public Image[] bossTitleImages;
    public int bossTitleTimer;
    /**
     * One frame counter shared by every active boss hit spark. It advances once per active spark
     * per frame and each spark is cleared once the counter reaches 18.
     */
    public int hitEffectFrame;
    public int[] hitEffectX;
    public int[] hitEffectY;
    public boolean[] hitEffectActive;
    /**
     * Counts up while an item's first-pickup banner is shown; the banner ends, and the counter
     * returns to 0, once it passes 200.
     */
    public int noticeTimer;
    /**
     * Per item type: 0 never collected, 1 first-pickup banner pending, 2 banner done. pickUpDrops
     * raises it and drawGame moves 1 to 2 when the banner ends.
     */
    private int[] dropPickupCount;
    private Random random;
    private int[] playerShotKind;
    private int[] playerShotX;
    private int[] playerShotY;
    private int[] playerShotWidth;
    private int[] playerShotHeight;
    private int[] playerShotPattern;
    private int[] playerShotTransform;
    private int[] enemyDx;
    private int[] enemyDy;
    private int[] enemyHealth;
    private int[] enemyDrop;
    /**
     * Wave ids for the current stage. runSpawnScript hands one entry to spawnWave at every
     * multiple of 50 in bgScrollY, then activates the boss.
     */
    private int[] spawnSchedule;
    public int[] chainPos;
    private int[] chainFrame;
    private boolean[] chainDone;
    private int chainIndex;
    /**
     * Number of progressThresholds already passed; addScore grants one hp for each and starts over
     * when the score falls below the first.
     */
    private byte progressLevel;
    private final int[] progressThresholds;
    /**
     * Next entry of spawnSchedule. It keeps rising past the end; the boss is activated on the call
     * where it equals the schedule length.
     */
    private int scheduleIndex;
    /**
     * Starting health by type - 10: types 10 to 13 have 40, 60, 60 and 80, types 40 to 42 have 20,
     * type 46 has 100 and types 50 to 52 have 60, 80 and 120.
     */
    public short[] enemyHealthTable;
    /**
     * While it is non-zero, touching a drop resets it to 200 instead of collecting the drop.
     */
    public int pickupCooldown;
    private int[] aimVelocity; // Last velocity computed for an aimed shot
    /**
     * Velocities of 33 directions in tenths of a pixel per tick, filled in the constructor.
     * checkBulletHits uses them for grenade bursts, and getDirX and getDirY expose them.
     */
    private final byte[] dirX;
    private final byte[] dirY;
    private byte[][] eBulletHitBoxes;
    private int[] eBulletType;
    private int[] eBulletX;
    private int[] eBulletY;
    private int[] eBulletDx;
    private int[] eBulletDy;
    /**
     * Lowered on every collision check of a live bullet. Grenades (type 3) start at 10 and burst
     * once it goes below 0; type 4 stays pinned below the boss until it reaches -26.
     */
    private int[] eBulletTimer;
    /**
     * Ticks a drop keeps bouncing inside the screen; once it runs out the drop drifts off and is
     * removed when it is 10 px outside.
     */
    private int[] dropTimeout;
    private int[] dropX;
    private int[] dropY;
    private int[] dropDx;
    private int[] dropDy;
    public byte[][] dropDirections;
    /**
     * 2 routes a finished run from the game-over keys to the upload screen; 0 returns straight to
     * the title.
     */
    public int uploadReturnMode = 0;
    /**
     * Frames that key 5 or -5 has been held during play, kept at 26 once full; releasing at 26
     * starts the charged attack. chargeBlink alternates the charge images each frame.
     */
    public int chargeLevel;
    public int chargeBlink;
    public String appUrl;
    /**
     * Record ids of the high-score store, kept at the same index as the score each one holds in
     * highScores.
     */
    private Vector records;
    // 对话框背景图片
    public Image confirmBgImage;
    public Image chargeBarImage;
    public Image[] chargeFrames;
    private int wingmanSpeed;
    private int wingmanExplodeStep;
    private int playerSpeed;
    /**
     * Frames since hp reached zero; the game-over images appear once it reaches 18.
     */
    private int gameOverTimer;
    public Image[] gameOverImages;
    public int flashFrame;
    /**
     * Horizontal background shake in pixels: -2 or 4 while bombTimer is 1 to 9, otherwise 0.
     */
    private int shakeOffset;
    /**
     * Frames of the charged-attack release animation; the attack lands when it passes 10 and the
     * counter starts over.
     */
    public int chargeAnimTimer;
    /** 字符宽度 */
    public int charWidth;
    /** 字符间隔 */
    public int charSpacing;
    /** 同时可发射上限个子弹 */
    private static final int BULLET_COUNT = 100;
    /** 子弹速度 */
    private int[] playerShotVX;
    private int[] playerShotVY;
    // Written by BossFight when a boss enters its second phase.
    int phase, phaseEffect;

    /**
     * Sets up every table and buffer the screens use, then reads the SMS settings, the music, the
     * high scores and the activation record. The game starts in state 0, the logos.
     */
    GameScreen(Main midlet) {
        this.midlet = midlet;
        // The layout is drawn for a fixed 240x320 screen, so the canvas takes the whole display.
        setFullScreenMode(true);
        // The medium system font is used both for drawing and for measuring in wrapText, so line
        // breaks match what is drawn; lineHeight is its height.
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        lineHeight = font.getHeight();
        random = new Random();
        records = new Vector();
        highScores = new int[5];
        // -99 is the "no key pending" value every state handler tests against.
        lastKey = -99;
        cursorMax = 7;
        maxHp = 3;
        hitDamage = 1;
        smsRequired = 1;
        playerSpeed = 6;
        // Half extents of the player's hit box, 8 px each side horizontally and 10 px vertically,
        // added to the other object's half size in every overlap test.
        hitSize = new byte[]{8, 10};
        // Menus, screens and the story text
        titleImages = new Image[6];
        hudImages = new Image[6];
        toggleImages = new Image[2];
        selectImages = new Image[6];
        selectWidths = new int[6];
        selectHeights = new int[6];
        backgrounds = new Image[6];
        menuButtonImages = new Image[2];
        dialogImages = new Image[2];
        winImages = new Image[2];
        gameOverImages = new Image[2];
        bossTitleImages = new Image[2];
        digitFont = new Image[2];
        layerHeights = new int[2];
        filmTitleImages = new Image[5];
        laserImages = new Image[4];
        cutscenePlayer0 = new Image[2];
        cutscenePlayer1 = new Image[2];
        cutscenePortraits = new Image[2];
        headerHeight = 40;
        titleFrames = new Image[2];
        // The two header frames of the activation screen, which paintActivation alternates once
        // per second.
        for (int i = 0; i < titleFrames.length; i++) {
            titleFrames[i] = loadImage(titleFrames[i], "/jihuo_" + i + ".png");
        }
        // The story scroll uses the whole screen; the dialogue pages sit in a box under the header.
        panelX = 0;
        panelY = 0;
        panelW = screenWidth;
        panelH = screenHeight;
        lineOffset = 0;
        boxX = 10;
        boxY = 40;
        boxW = 220;
        boxH = 100;
        textX = boxX + boxW / 2;
        cutsceneCaptions = new String[]{"外星母舰“美杜莎”突然来袭，人类文明危在旦夕！",
                "Wang：出击！",
                "Lucy：跟上！",
                "两架最新型战机紧急升空……",
                "Lucy：冲啊！",
                "Wang：开火！"};
        menuStrings = new String[]{"继续游戏", "游戏帮助", "回主菜单", "短信商店"};
        // Three SMS shop items. shopDescriptions has two extra entries, 3 and 4, shown instead of
        // items 0 and 1 when they are not needed.
        shopItems = new String[]{"战机满血", "武器升两级", "购买10个僚机"};
        shopDescriptions = new String[]{"发送一条短信，战机血量立即加满。",
                "发送一条短信，武器立即升两级（最高5级）。",
                "发送一条短信，立即获得10个僚机。",
                "战机血量已满，无需购买！",
                "武器已经是最高级，无需购买！"};
        sendingText = "正在发送短信，请稍候……";
        // The address that "more games" opens; a server on this machine.
        appUrl = "http://localhost/";
        // Base store prices taken now. Purchases in the energy store compute prices from
        // lifePrice, bombPrice and powerPrice directly, while drawStore shows these copies.
        upgradePrices = new int[]{lifePrice, bombPrice, powerPrice};
        // Player, shots and bombs
        playerImages = new Image[3];
        // Seven shot patterns, each with two animation frames; rows 4 to 6 are only loaded for
        // planeType 1.
        shotImages = new Image[7][2];
        hitFlashImages = new Image[5];
        bombImages = new Image[4];
        chargeFrames = new Image[12];
        itemNoticeImages = new Image[4];
        bombActive = new boolean[3];
        wingmanActive = new boolean[4];
        wingmanX = new int[4];
        wingmanY = new int[4];
        wingmanCooldown = new int[4];
        wingmanExploding = new boolean[4];
        wingmanWidth = 30;
        wingmanHeight = 30;
        wingmanSpeed = playerSpeed;
        // Player shot slots; spawnPlayerShot takes the lowest free one and drops the shot when all
        // BULLET_COUNT slots are busy.
        playerShotActive = new boolean[BULLET_COUNT];
        playerShotKind = new int[BULLET_COUNT];
        playerShotX = new int[BULLET_COUNT];
        playerShotY = new int[BULLET_COUNT];
        playerShotVX = new int[BULLET_COUNT];
        playerShotVY = new int[BULLET_COUNT];
        playerShotWidth = new int[BULLET_COUNT];
        playerShotHeight = new int[BULLET_COUNT];
        playerShotPattern = new int[BULLET_COUNT];
        playerShotTransform = new int[BULLET_COUNT];
        // The chain bomb: eight blasts from the bottom of the screen up, as x,y pairs.
        chainPos = new int[]{120, 260, 70, 220, 170, 220, 120, 170, 60, 130, 180, 130, 120, 90, 120, 40};
        // One frame counter and one done flag per chainPos pair, so both must have one entry per
        // blast.
        chainFrame = new int[8];
        chainDone = new boolean[8];
        // Each threshold the score passes gives one more hp.
        progressThresholds = new int[]{20000, 50000, 100000, 200000};
        // Enemies, indexed by enemy type - 10
        enemyActive = new boolean[20];
        enemyType = new int[20];
        enemyX = new int[20];
        enemyY = new int[20];
        enemyState = new int[20];
        enemyDx = new int[20];
        enemyDy = new int[20];
        enemyWidth = new int[20];
        enemyHeight = new int[20];
        enemyHealth = new int[20];
        enemyReward = new int[20];
        enemyDrop = new int[20];
        enemyExplodeFrame = new int[20];
        enemyFireTimer = new int[20];
        enemyHit = new boolean[20];
        enemyFired = new boolean[20];
        enemyHealthTable = new short[]{40, 60, 60, 80, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 20, 20, 20, 0, 0, 0, 100, 0, 0, 0, 60, 80, 120};
        formation = new short[4][10];
        // Enemy bullets; the hit boxes are half sizes per bullet type.
        eBulletAlive = new boolean[100];
        eBulletType = new int[100];
        eBulletX = new int[100];
        eBulletY = new int[100];
        eBulletDx = new int[100];
        eBulletDy = new int[100];
        eBulletTimer = new int[100];
        eBulletImages = new Image[5][2];
        eBulletHitBoxes = new byte[][]{{3, 3}, {3, 3}, {3, 3}, {5, 5}, {10, 60}};
        // 33 directions on the lower half circle, from left (0) through down (16) to right (32).
        dirX = new byte[33];
        dirY = new byte[33];
        for (int i = 0; i < dirX.length; i++) {
            // Rounded to the nearest integer: index 0 gives (-6, 0), index 16 gives (0, 6) and
            // index 32 gives (6, 0).
            dirX[i] = (byte) Math.floor(-6 * Math.cos(Math.PI * i / 32) + 0.5);
            dirY[i] = (byte) Math.floor(6 * Math.sin(Math.PI * i / 32) + 0.5);
        }
        // Dropped items
        dropActive = new boolean[10];
        dropType = new int[10];
        dropTimeout = new int[10];
        dropX = new int[10];
        dropY = new int[10];
        dropDx = new int[10];
        dropDy = new int[10];
        // Four diagonal speeds that all move down; spawnDrop also uses each reversed, which gives
        // eight directions.
        dropDirections = new byte[][]{{2, 1}, {1, 2}, {-1, 2}, {-2, 1}};
        dropPickupCount = new int[4];
        // Bosses: one type per stage, hit boxes as half sizes by type - 1
        levelData = new byte[][]{{1}, {2}, {3}, {4}};
        bossHitBox = new short[][]{{45, 25}, {55, 30}, {35, 20}, {35, 25}};
        // Boss hit sparks are stored at the index of the player shot that caused them, so these
        // need as many entries as the shot arrays.
        hitEffectX = new int[100];
        hitEffectY = new int[100];
        hitEffectActive = new boolean[100];
        // The SMS settings, the music player, the high scores and the activation record are read
        // once here; later code works from the fields.
        readSmsConfig();
        createPlayer();
        loadHighScores();
        loadRecord();
        gameRunning = true;
    }

    // State 12 has no tabs to switch.
    private void switchTab() {
    }

    // Clears the boss hit sparks left from the last stage.
    private void clearHitEffects() {
        for (int i = 0; i < hitEffectActive.length; i++) {
            hitEffectActive[i] = false;
        }
        hitEffectFrame = 0;
    }

    // Clears the bomb timer and the wingman explosions left from the last stage.
    private void clearBombEffects() {
        bombTimer = 0;
        for (int i = 0; i < wingmanExploding.length; i++) {
            wingmanExploding[i] = false;
        }
        wingmanExplodeStep = 0;
    }

    // A stage starts with no key held, no charge and no hit flash or game-over overlay.
    private void initPlayer() {
        clearKeys();
        charging = false;
        chargeRelease = false;
        chargeLevel = 0;
        chargeAnimTimer = 0;
        flashing = false;
        flashFrame = 0;
        gameOverTimer = 0;
    }


    /**
     * Draws the activation screen (state 101) and completes activation: once the send thread has
     * brought smsCount to smsRequired, it marks the game activated, saves that and switches to the
     * notice overlay before anything is drawn.
     */
    private void paintActivation(Graphics graphics) {
        if (smsCount == smsRequired) {
            clearKeys();
            sendState = 0;
            sendBusy = false;
            sendOk = false;
            // smsCount 1 and trialTime -1 are the values saved and later restored by loadRecord,
            // so the game stays activated after a restart.
            smsCount = 1;
            trialTime = -1L;
            saveRecord();
            // The notice overlay is drawn over the play field; any key there resumes play.
            setState((byte) 103);
            notice = "\u5df2\u7ecf\u6210\u529f\u5f00\u542f\u6e38\u620f\u6b63\u7248\uff0c\u6309\u4efb\u610f\u952e\u7ee7\u7eed\uff01";
            wrappedText = wrapText(notice, screenWidth - 50);
            return;
        }
        graphics.setFont(font);
        graphics.setColor(0);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        nowMillis = System.currentTimeMillis();
        // switch the title frame once per second
        if (nowMillis - lastBlinkMillis >= 1000L) {
            // Stamping the time after each switch makes the header change at most once per second
            // whatever the frame rate.
            lastBlinkMillis = System.currentTimeMillis();
            activationBlink++;
        }
        graphics.drawImage(titleFrames[activationBlink % 2], screenWidth >> 1, 3, Graphics.HCENTER | Graphics.TOP);
        graphics.setColor(65280);
        graphics.drawLine(0, headerHeight + 10, screenWidth, headerHeight + 10);
        // Rewrapped every frame so a changed notice shows at once; this also refreshes
        // highlightLine.
        wrappedText = wrapText(notice, screenWidth - 50);
        // The clip starts just under the header line and ends above the soft-key row, so text
        // moved by textScroll is cut at both edges.
        graphics.setClip(0, headerHeight + 10 + 2, screenWidth,
                screenHeight - font.getHeight() - 5 - (headerHeight + 10) + 2);
        for (int i = 0; i < wrappedText.length; i++) {
            if (i == highlightLine && i != 0) {
                graphics.setColor(16711680);
            }
            graphics.drawString(wrappedText[i], screenWidth >> 1,
                    headerHeight + 13 + i * font.getHeight() - textScroll, Graphics.HCENTER | Graphics.TOP);
        }
        // the last message was refused
        if (sendState == 2) {
            graphics.setColor(16711680);
            graphics.drawString("短信发送失败！", screenWidth >> 1, screenHeight - 2 * font.getHeight() - 10, Graphics.HCENTER | Graphics.TOP);
        }
        graphics.setClip(0, screenHeight - font.getHeight() - 6, screenWidth, screenHeight);
        graphics.setColor(16711680);
        // Soft-key labels in the bottom corners; key -6 starts a send and key -7 returns to the
        // title menu.
        graphics.drawString("\u786e\u5b9a", 2, screenHeight - font.getHeight() - 5, 0);
        graphics.drawString("\u9000\u51fa", screenWidth - font.stringWidth("\u9000\u51fa"),
                screenHeight - font.getHeight() - 5, 0);
        // sending in progress: progress bar and text
        if (sendState == 1) {
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            // The bar advances one pixel per painted frame and restarts after passing 220, so it
            // keeps looping while the thread works.
            sendProgress++;
            graphics.setColor(16711680);
            if (sendProgress > screenWidth - 20) {
                sendProgress = 0;
            }
            graphics.fillRect(5, screenHeight - 15, 5 + sendProgress, 5);
            String[] lines = wrapText(sendingText, screenWidth - 40);
            graphics.setColor(16711680);
            for (int i = 0; i < lines.length; i++) {
                // Subtraction binds before the shift, so the first line sits at (320 - 15) >> 1 =
                // 152.
                graphics.drawString(lines[i], screenWidth >> 1, (screenHeight - 15 >> 1) + i * font.getHeight(), Graphics.HCENTER | Graphics.TOP);
            }
            // The overlay replaces the whole screen, so the soft keys and text are not shown while
            // sending.
            return;
        }
    }

    /**
     * Draws wrappedText as a centred notice over a tiled panel sized to it: each line takes font
     * height + 2 px and the panel adds 20 px, so two 16 px lines give a 56 px panel starting at y
     * 123.
     */
    private void paintNotice(Graphics graphics) {
        drawTiledPanel(graphics, 0, (screenHeight - wrappedText.length * (font.getHeight() + 2) - 18 >> 1) - 10,
                screenWidth, wrappedText.length * (font.getHeight() + 2) + 20, false);
        graphics.setFont(font);
        for (int i = 0; i < wrappedText.length; i++) {
            if (i == highlightLine && i != 0) {
                graphics.setColor(16711680);
            }
            drawOutlinedText(graphics, wrappedText[i], screenWidth >> 1,
                    (screenHeight - wrappedText.length * (font.getHeight() + 2) - 18 >> 1) + i * (font.getHeight() + 2),
                    16777215, 0, Graphics.HCENTER | Graphics.TOP);
        }
    }

    /**
     * Draws the SMS shop over the paused game (state 102): subState 0 lists the three items,
     * subState 1 shows the chosen description with the send state, and applies the item once the
     * send thread reports that enough messages were delivered.
     */
    private void paintShop(Graphics graphics) {
        graphics.setFont(font);
        if (subState == 0) {
            // Rows are 35 px apart from a quarter of the height, at y 80, 115 and 150; the
            // selected row uses the second button image and white text.
            for (int i = 0; i < shopItems.length; i++) {
                if (shopIndex == i) {
                    graphics.drawImage(menuButtonImages[1], screenWidth >> 1, screenHeight / 4 + i * 35, Graphics.HCENTER | Graphics.TOP);
                    graphics.setColor(16777215);
                    graphics.drawString(shopItems[i], screenWidth >> 1, screenHeight / 4 + i * 35 + 3, Graphics.HCENTER | Graphics.TOP);
                } else {
                    graphics.drawImage(menuButtonImages[0], screenWidth >> 1, screenHeight / 4 + i * 35, Graphics.HCENTER | Graphics.TOP);
                    graphics.setColor(1555199);
                    graphics.drawString(shopItems[i], screenWidth >> 1, screenHeight / 4 + i * 35 + 3, Graphics.HCENTER | Graphics.TOP);
                }
            }
        }
        if (subState == 1) {
            // purchase completed: apply the bought item
            if (smsCount == smsRequired) {
                sendState = 0;
                sendBusy = false;
                sendOk = false;
                smsCount = 0;
                switch (shopIndex) {
                    case 0:
                        hp = maxHp;
                        setState((byte) 103);
                        notice = "\u6218\u673a\u8840\u5df2\u7ecf\u52a0\u6ee1\uff0c\u6309\u4efb\u610f\u952e\u7ee7\u7eed\uff01";
                        wrappedText = wrapText(notice, screenWidth - 50);
                        return;
                    case 1:
                        // Two levels are added up to the cap of 5: level 1 becomes 3, level 3
                        // becomes 5, and levels 4 and 5 become 5.
                        if (weaponLevel < 4) {
                            weaponLevel += 2;
                        } else {
                            weaponLevel = 5;
                        }
                        setState((byte) 103);
                        notice = "\u6b66\u5668\u6210\u529f\u5347\u4e862\u7ea7\uff0c\u6309\u4efb\u610f\u952e\u7ee7\u7eed\uff01";
                        wrappedText = wrapText(notice, screenWidth - 50);
                        return;
                    case 2:
                        // The third item raises bombCount, the counter that launchWingmen spends.
                        bombCount += 10;
                        setState((byte) 103);
                        notice = "\u6210\u529f\u8d2d\u4e7010\u4e2a\u50da\u673a\uff0c\u6309\u4efb\u610f\u952e\u7ee7\u7eed\uff01";
                        wrappedText = wrapText(notice, screenWidth - 50);
                        return;
                    default:
                        break;
                }
            }
            // The description sits over three clipped bands of backgrounds[0], the same layout the
            // rank, help and about screens use.
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            graphics.setClip(0, 16, screenWidth, 115);
            graphics.drawImage(backgrounds[0], 0, 16, 0);
            graphics.setClip(0, screenHeight - 18 - 99, screenWidth, screenHeight);
            graphics.drawImage(backgrounds[0], 0, screenHeight - 18, Graphics.BOTTOM | Graphics.LEFT);
            graphics.setClip(0, 115, screenWidth, 88);
            graphics.drawImage(backgrounds[0], screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            // shopIndex may be 3 or 4 here, which selects a "not needed" description; fire then
            // just closes the shop.
            wrappedText = wrapText(shopDescriptions[shopIndex], screenWidth - 50);
            for (int i = 0; i < wrappedText.length; i++) {
                drawOutlinedText(graphics, wrappedText[i], screenWidth >> 1, 90 + i * lineHeight, 16777215, 0, Graphics.HCENTER | Graphics.TOP);
            }
            // the last message was refused
            if (sendState == 2) {
                // Drawn one blank line below the description.
                drawOutlinedText(graphics, "短信发送失败！", screenWidth >> 1, 90 + (wrappedText.length + 1) * lineHeight, 16711680, 0, Graphics.HCENTER | Graphics.TOP);
            }
            if (sendState == 1) {
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                sendProgress++;
                graphics.setColor(16711680);
                if (sendProgress > screenWidth - 20) {
                    sendProgress = 0;
                }
                graphics.fillRect(5, screenHeight - 15, 5 + sendProgress, 5);
                String[] lines = wrapText(sendingText, screenWidth - 40);
                graphics.setColor(16711680);
                for (int i = 0; i < lines.length; i++) {
                    graphics.drawString(lines[i], screenWidth >> 1, (screenHeight - 15 >> 1) + i * font.getHeight(), Graphics.HCENTER | Graphics.TOP);
                }
            }
        }
        // The soft keys are hidden while the send overlay covers the screen.
        if (sendState != 1) {
            drawSoftKeys(graphics, "\u786e\u5b9a", "\u8fd4\u56de");
        }
    }

    /**
     * Stores the activation state as one record, smsCount as an int followed by trialTime as a
     * long, 12 bytes in all, replacing record 1 when the store already has a record. A failure is
     * only printed and the fields keep their values.
     */
    public final void saveRecord() {
        try {
            RecordStore store = RecordStore.openRecordStore("ldzj2009", true);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            DataOutputStream out;
            (out = new DataOutputStream(stream)).writeInt(smsCount);
            out.writeLong(trialTime);
            byte[] data = stream.toByteArray();
            // Record 1 is the id the store gives its first added record, so every save rewrites
            // the same record.
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            stream.close();
            store.closeRecordStore();
            return;
        } catch (Exception ex) {
            System.out.println("Can't save Role RMS");
            return;
        }
    }

    /**
     * Reads the activation record in the order saveRecord writes it. With an empty store smsCount
     * and trialTime keep their current values; any failure is only printed.
     */
    private void loadRecord() {
        try {
            RecordStore store;
            if ((store = RecordStore.openRecordStore("ldzj2009", true)).getNumRecords() > 0) {
                ByteArrayInputStream stream = new ByteArrayInputStream(store.getRecord(1));
                DataInputStream in = new DataInputStream(stream);
                smsCount = in.readInt();
                trialTime = in.readLong();
                in.close();
                stream.close();
            }
            store.closeRecordStore();
            return;
        } catch (Exception ex) {
            System.out.println("Can't load Role RMS");
            return;
        }
    }

    // reads "text|port" from the bundled resource
    private void readSmsConfig() {
        try {
            InputStream resourceAsStream;
            // The whole resource is read in one call into a buffer sized by available().
            byte[] data = new byte[(resourceAsStream = getClass().getResourceAsStream("/yicha.txt"))
                    .available()];
            resourceAsStream.read(data);
            resourceAsStream.close();
            String raw;
            String content;
            // The trimmed text is split at the first '|': the part before becomes smsText and the
            // rest smsPort. Content without '|' makes substring throw an exception that the
            // IOException handler below does not catch.
            int indexOf = (content = (raw = new String(data)).trim()).indexOf("|");
            smsText = content.substring(0, indexOf);
            smsPort = content.substring(indexOf + 1, content.length());
            System.out.println(new StringBuffer("s_txt = ").append(smsText).toString());
            System.out.println(new StringBuffer("s_port = ").append(smsPort).toString());
            return;
        } catch (IOException ex) {
            System.out.println(new StringBuffer().append(ex).append("readTxtUserAndPassword\u51fa\u9519").toString());
            return;
        }
    }

    /**
     * Starts a background thread that sends smsText to smsPort until smsCount reaches smsRequired.
     * The thread only changes fields: paintActivation and paintShop see completion by checking
     * smsCount each frame, and a failure sets sendState 2 and clears sendBusy so the player can
     * retry.
     */
    private void startSending() {
        sendState = 1;
        sendProgress = 0;
        // Outside the activation screen each purchase counts from 0; on the activation screen the
        // saved count is kept.
        if (gameState != 101) {
            smsCount = 0;
        }
        new Thread(new Runnable() {
            public final GameScreen screen;

            {
                // The thread works through this reference to the screen.
                screen = GameScreen.this;
            }

            public final void run() {
                if (!screen.sendOk) {
                    // Nothing is sent while sendOk is still set from an earlier send.
                    screen.sender = SmsSender.getInstance();
                    do {
                        // The success exit: with smsRequired 1 the loop sends once, counts to 1
                        // and returns here on the next pass, leaving sendBusy set for the paint
                        // code to clear when it applies the result.
                        if (screen.smsCount >= screen.smsRequired) {
                            return;
                        }
                        if (GameScreen.getKeyState(screen) == 102) {}
                        screen.sender.setMessage(screen.smsPort, screen.smsText);
                        screen.sendOk = screen.sender.send();
                        // On failure the thread ends at once; the screen shows the failure line
                        // and key -6 can start a new attempt.
                        if (!screen.sendOk) {
                            screen.sendState = 2;
                            screen.sendOk = false;
                            screen.sendBusy = false;
                            return;
                        }
                        screen.sendOk = false;
                        screen.smsCount++;
                        // Only on the activation screen is each delivered message saved at once,
                        // so the count survives leaving the game.
                        if (GameScreen.getKeyState(screen) == 101) {
                            screen.saveRecord();
                        }
                    } while (screen.smsCount != 0);
                    screen.smsCount = screen.smsRequired;
                    return;
                }
            }
        }).start();
    }

    /**
     * Switches screens: the old gameState goes to lastState and subState restarts at 0. Code that
     * assigns gameState directly keeps the old lastState and subState, which some screens rely on.
     */
    private void setState(byte gameState) {
        lastState = this.gameState;
        this.gameState = gameState;
        subState = 0;
    }

    /**
     * Game loop body: each pass handles the buffered key, advances play logic, paints
     * synchronously and sleeps for the rest of a 60 ms frame. Because serviceRepaints waits for
     * paint, updates done during drawing complete before the next pass starts.
     */
    public final void run() {
        long frameTime = 60L;
        while (gameRunning) {
            long start = System.currentTimeMillis();
            Thread.yield();
            updateGameState();
            // Cleared after input handling so each key is acted on in one pass only.
            lastKey = -99;
            updateLogic();
            // return the display to this canvas after a short delay
            if (uploadConfirmed) {
                // uploadTicks counts passes after the upload confirm; after 51 this canvas becomes
                // the current display again.
                if (++uploadTicks > 50) {
                    uploadConfirmed = false;
                    Main.display.setCurrent(this);
                }
            } else {
                uploadTicks = 0;
            }
            repaint();
            serviceRepaints();
            // A pass that took 60 ms or more is followed directly by the next one without
            // sleeping.
            long elapsed = System.currentTimeMillis() - start;
            if (elapsed < frameTime) {
                try {
                    Thread.sleep(frameTime - elapsed);
                } catch (Exception ex) {
                    log("sleep error in run()");
                }
            }
        }
        // Leaving the loop by clearing gameRunning shuts the MIDlet down.
        if (!gameRunning) {
            try {
                midlet.destroyApp(false);
            } catch (Exception ex) {
                log("app.destroyApp(false) app.notifyDestroyed();");
            }
        }
    }

    /**
     * Releases the four movement flags; used on every change into or out of play so a key held in
     * a menu does not keep the plane moving.
     */
    private void clearKeys() {
        keyUp = false;
        keyDown = false;
        keyLeft = false;
        keyRight = false;
    }

    /**
     * Creates the music player from the bundled MIDI file. If that fails player stays null, and
     * the music methods then fail inside their own catch blocks.
     */
    private void createPlayer() {
        try {
            player = Manager.createPlayer(getClass().getResourceAsStream("/0.mid"), "audio/midi");
        } catch (Exception ex) {
        }
    }

    /**
     * Starts the music only while musicOn. A player already prefetched is just started again;
     * otherwise it is prefetched and set to loop without end (-1) first.
     */
    private void playMusic() {
        if (musicOn) {
            try {
                if (player.getState() == Player.PREFETCHED) {
                    player.start();
                    return;
                }
                player.prefetch();
                player.setLoopCount(-1);
                player.start();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Stops the player only while it is started; any error, including a null player, is ignored.
     */
    private void stopMusic() {
        try {
            if (player.getState() != Player.STARTED) {
                return;
            }
            player.stop();
        } catch (Exception ex) {
        }
    }

    /**
     * Flips musicOn and applies the new value at once.
     */
    private void toggleSound() {
        musicOn = !musicOn;
        if (!musicOn) {
            stopMusic();
            return;
        }
        playMusic();
    }

    /**
     * When the canvas is hidden, music is switched off (which also clears musicOn), and live play
     * is paused into the pause menu with the cursor on its first entry and all movement keys
     * released.
     */
    public final void hideNotify() {
        if (musicOn) {
            toggleSound();
        }
        if (gameState == 3 && playerAlive) {
            setState((byte) 8);
            cursor = 0;
            clearKeys();
        }
    }

    /**
     * Nothing resumes automatically when the canvas is shown again; the player returns through the
     * pause menu.
     */
    public final void showNotify() {}

    /**
     * Advances game logic once per loop pass. Only play (state 3) moves objects; the story screen
     * (state 13) only scrolls bgScrollY.
     */
    private void updateLogic() {
        switch (gameState) {
            case 3:
                if (trialTime >= 0L) {
                    trialTime = System.currentTimeMillis();
                }
                bgScrollY += scrollSpeed;
                // The order matters: the player and its shots move first, then enemies and their
                // bullets, then the boss, then drops, and body contacts are tested last on the
                // updated positions.
                updatePlayer();
                updateEnemyWave();
                updateBoss();
                updateItems();
                checkCollisions();
                return;
            case 13:
                bgScrollY += scrollSpeed;
                break;
            default:
                break;
        }
    }

    /**
     * Routes a loading request to the menu (step 0), game UI (1) or stage UI (2) loader; load
     * false frees and arg is that loader's step. The result tells drawTutorialLoading whether the
     * loader has finished.
     */
    private boolean loadData(int step, boolean load, int arg) {
        switch (step) {
            case 0:
                return loadMenuUI(load);
            case 1:
                return loadGameUI(load, arg);
            case 2:
                return loadStageUI(load, arg);
            default:
                log("error in loadData(int step,boolean is)");
                log("step = " + step);
                return false;
        }
    }

    /**
     * Loads or frees story text and screen images for one story point: step 0 is the intro, 1 to 4
     * the text before each stage, 5 the ending and 6 the plane-select images. With load false it
     * frees story lines, backgrounds, select, player and shot images whatever the step.
     */
    private boolean loadStage(boolean load, int step) {
        if (load) {
            switch (step) {
                case 0:
                    // The intro uses the stage 4 background, so stageNo is 4 until the intro ends
                    // and stage 1's text is loaded.
                    stageNo = 4;
                    storyLines = new String[]{"\u968f\u7740\u201c\u7f8e\u675c\u838e\u201d\u5f97\u7206\u70b8\uff0c\u5de8\u5927\u7684\u6fc0\u5149\u5c04\u7ebf\u4ece\u201c\u7f8e\u675c\u838e\u201d\u5f97\u7206\u70b8\u4f59\u6ce2\u4e2d\u6495\u88c2\u800c\u51fa\uff0c\u7f8e\u675c\u838e\u7684\u5907\u4efd\u653b\u51fb\u7cfb\u7edf\u542f\u52a8\uff0c  \u4eba\u7c7b\u6587\u660e\u518d\u5ea6\u6536\u5230\u5a01\u80c1\u2026Wang\u548cLucy\u518d\u6b21\u8d77\u8eab\u4e3a\u4eba\u7c7b\u7684\u751f\u5b58\u800c\u6218\uff01"};
                    break;
                case 1:
                    stageNo = 1;
                    storyLines = new String[]{"  Wang\uff1a\u5514\uff0c\u770b\u6765\u7f8e\u675c\u838e\u4f53\u5185\u85cf\u7740\u5907\u4efd\u7cfb\u7edf\u3002",
                            "  Lucy\uff1a\u5907\u4efd\u7cfb\u7edf\uff1f",
                            "  Wang\uff1a\u5f53\u7f8e\u675c\u838e\u672c\u4f53\u906d\u53d7\u5230\u5de8\u5927\u635f\u5bb3\u65f6\uff0c\u5907\u4efd\u7cfb\u7edf\u5c06\u542f\u52a8\u590d\u4ec7\u8ba1\u5212",
                            "  Lucy\uff1a\u770b\u6765\u8fd9\u6b21\u653b\u51fb\u6ce8\u5b9a\u4e86\u6211\u4eec\u9700\u8981\u518d\u6b21\u6218\u6597\u3002"};
                    break;
                case 2:
                    storyLines = new String[]{"  Wang\uff1a\u597d\u5f3a\u5927\u7684\u654c\u4eba\uff01\u590d\u4ec7\u8ba1\u5212\u679c\u7136\u4e0d\u53ef\u5c0f\u89c6",
                            "  Lucy\uff1a\u6216\u8bb8\u8fd9\u53ea\u662f\u521a\u521a\u5f00\u59cb\uff0c\u6253\u8d77\u7cbe\u795e\u8fce\u63a5\u66f4\u5927\u6311\u6218\u5427\uff01"};
                    break;
                case 3:
                    storyLines = new String[]{"  Wang\uff1a\u8b66\u62a5\uff01\u5927\u6279\u654c\u4eba\uff0c\u805a\u96c6\u5750\u68074F2305\u5730\u533a\u51fa\u73b0\uff01",
                            "  Lucy\uff1a\u6765\u5f97\u597d\uff0c\u5168\u90fd\u6765\u5427\uff01"};
                    break;
                case 4:
                    storyLines = new String[]{"  Wang\uff1a\u2026\u2026\u5927\u6279\u7cbe\u9510\u90e8\u961f\uff01\u6b63\u5411\u6211\u4eec\u800c\u6765\uff01",
                            "  Lucy\uff1a\u7ba1\u5b83\u662f\u4ec0\u4e48\uff01\u62ff\u51fa\u6700\u540e\u7684\u52c7\u6c14\u4e0e\u6280\u672f\uff0c\u4e3a\u4eba\u7c7b\u751f\u5b58\u800c\u6218\u5427\uff01"};
                    break;
                case 5:
                    storyLines = new String[]{"\u590d\u4ec7\u8ba1\u5212\u7ec8\u4e8e\u88abWang\u548cLucy\u5b8c\u7ed3\u3002\u7f8e\u675c\u838e\u518d\u6b21\u88ab\u51fb\u8d25\uff0c\u4f46\u5728\u8fd9\u6d69\u701a\u7684\u5b87\u5b99\uff0c\u5230\u5e95\u8fd8\u6709\u591a\u5c11\u672a\u77e5\u751f\u7269\u53bb\u6311\u6218\u4eba\u7c7b\u7684\u6587\u660e\u5462\uff1f\u6ca1\u6709\u4eba\u77e5\u9053\uff0c\u53ea\u662f\u5730\u7403\uff0c\u6c38\u8fdc\u90fd\u4f1a\u662f\u5b87\u5b99\u4fb5\u7565\u8005\u4eec\u4e0d\u4f1a\u653e\u8fc7\u76ee\u6807\u3002\u8ba9\u6211\u4eec\u65f6\u523b\u51c6\u5907\u7740\uff0c\u8a93\u6b7b\u4fdd\u62a4\u5b83\uff0c\u54ea\u6015\u6709\u4e00\u5929\u6eba\u6bd9\u5728\u81ea\u5df1\u7684\u9c9c\u8840\u4e4b\u4e2d"};
                    break;
                case 6:
                    for (int idx = 0; idx < selectImages.length; idx++) {
                        selectImages[idx] = loadImage(selectImages[idx], "/xuanui_" + idx + ".png");
                        selectWidths[idx] = selectImages[idx].getWidth();
                        selectHeights[idx] = selectImages[idx].getHeight();
                    }
                    specialShot0 = loadImage(specialShot0, "/shot02_0.png");
                    specialShot1 = loadImage(specialShot1, "/shot02_1.png");
                    shotImages[0][0] = loadImage(shotImages[0][0], "/shot01_0.png");
                    shotImages[0][1] = loadImage(shotImages[0][1], "/shot01_1.png");
                    shotImages[1][0] = loadImage(shotImages[1][0], "/shot12_0.png");
                    shotImages[1][1] = loadImage(shotImages[1][1], "/shot12_1.png");
                    shotImages[2][0] = loadImage(shotImages[2][0], "/shot14_0.png");
                    shotImages[2][1] = loadImage(shotImages[2][1], "/shot14_1.png");
                    playerImages[0] = loadImage(playerImages[0], "/player0_1.png");
                    playerImages[1] = loadImage(playerImages[1], "/player1_1.png");
                    break;
                default:
                    break;
            }
            // Every story step except 6 loads the stage title strip and the current stage's
            // layers, so stageNo must already be the stage the text belongs to.
            if (step != 6) {
                stageTitleImages = new Image[2];
                stageTitleImages[0] = loadImage(stageTitleImages[0], "/stage_0.png");
                stageTitleImages[1] = loadImage(stageTitleImages[1], "/stage_1.png");
                stageLayers = new Image[stageLayerCounts[stageNo - 1]];
                for (int idx = 0; idx < stageLayers.length; idx++) {
                    stageLayers[idx] = loadImage(stageLayers[idx],
                            "/stage" + stageNo + "/" + idx + ".png");
                    layerHeights[idx] = stageLayers[idx].getHeight();
                }
                bgScrollY = 0;
                if (stageLayers.length > 1) {
                    // These slow speeds apply to story screens; resetGame sets 4 and 2 for play.
                    scrollSpeed = 2;
                } else {
                    scrollSpeed = 1;
                }
            }
            // Only the dialogue steps need the corner image and the two portraits, select images 3
            // and 4 (the loop stops before index 5).
            if (step != 0 && step != 6 && step != 5) {
                cornerImage = loadImage(cornerImage, "/xiejiao.png");
                for (int idx = 3; idx < selectImages.length - 1; idx++) {
                    selectImages[idx] = loadImage(selectImages[idx], "/xuanui_" + idx + ".png");
                    selectWidths[idx] = selectImages[idx].getWidth();
                    selectHeights[idx] = selectImages[idx].getHeight();
                }
                return true;
            }
        } else {
            // The free path ignores step and releases everything this method can load.
            bgScrollY = 0;
            storyPage = 0;
            if (storyLines != null) {
                for (int idx = 0; idx < storyLines.length; idx++) {
                    storyLines[idx] = null;
                }
            }
            if (stageLayers != null) {
                for (int idx = 0; idx < stageLayers.length; idx++) {
                    stageLayers[idx] = null;
                }
            }
            stageLayers = null;
            stageTitleImages = null;
            if (selectImages != null) {
                for (int idx = 3; idx < selectImages.length - 1; idx++) {
                    selectImages[idx] = null;
                    selectWidths[idx] = 0;
                    selectHeights[idx] = 0;
                }
            }
            if (cornerImage != null) {
                cornerImage = null;
            }
            if (playerImages != null) {
                for (int idx = 0; idx < playerImages.length; idx++) {
                    playerImages[idx] = null;
                }
            }
            // This second pass nulls every select image, including those the pass above already
            // cleared, so plane selection must reload them.
            if (selectImages != null) {
                for (int idx = 0; idx < selectImages.length; idx++) {
                    selectImages[idx] = null;
                }
            }
            if (shotImages != null) {
                for (int idx = 0; idx < shotImages.length; idx++) {
                    shotImages[idx][0] = null;
                    shotImages[idx][1] = null;
                }
            }
            specialShot0 = null;
            specialShot1 = null;
        }
        return true;
    }

     /**
     * 加载菜单UI资源
     * @param loadMode 加载模式：true=加载，false=释放
     */
    private boolean  loadMenuUI(boolean loadMode)
    {
        // loadImage skips entries that are already present, so calling this again after the title
        // images were freed reloads only those.
        if (loadMode)
        {
        	for (int i=0;i<titleImages.length;i++) {
        		titleImages[i]= loadImage(titleImages[i],"/title_"+i+".png");
            }
            for (int i=0;i<hudImages.length;i++) {
               hudImages[i]=loadImage(hudImages[i],"/menu_"+i+".png");
            }
             toggleImages[0] = loadImage(toggleImages[0],"/off.png");
             toggleImages[1] = loadImage(toggleImages[1],"/on.png");
             digitFont[0]= loadImage(digitFont[0],"/num_0.png");
             digitFont[1]= loadImage(digitFont[1],"/num_1.png");
             panelTile=loadImage(panelTile,"/gauze.png");
             
            return true;
        }
        else
        {
          // Freeing releases only the title images; the hud, toggle, digit and panel images stay
          // loaded.
          for (int i=0;i<titleImages.length;i++) {
              titleImages[i]=null;
          }

	       System.gc();

	      return true;
        }

    }
    /**
     * 加载游戏UI资源
     * @param loadMode 加载模式：true=加载，false=释放
     * @param step 当前加载进度
     */
    private boolean loadGameUI(boolean loadMode, int step) 
    {
        if (step<0)
        {
            log("error in loadData_1 guage < 0");
            return false;
        }
        // Each call handles one step and returns false, and the caller raises step once per frame.
        // Steps 9, 10 and 17 load nothing, and step 18 returns true to say the loader has
        // finished.
        if (loadMode) {
            switch (step) {
                case 0:
                {
                    for (int i=0;i< playerImages.length;i++) {
                        // Three frames per plane: drawPlayer uses 0 while moving left, 2 while
                        // moving right and 1 otherwise.
                        playerImages[i]= loadImage(playerImages[i],"/player"+planeType+"_"+i+".png");
                    }
                    break;
                }
                case 1:
                {
                    // Row 0 is the wingman shot, shared by both planes.
                    shotImages[0][0] = loadImage(shotImages[0][0],"/shotw_0.png");
                    shotImages[0][1] = loadImage(shotImages[0][1],"/shotw_1.png");
                    break;
                }
                case 2:
                {
                    shotImages[1][0] = loadImage(shotImages[1][0],"/shot"+planeType+"1_0.png");
                    shotImages[1][1] = loadImage(shotImages[1][1],"/shot"+planeType+"1_1.png");
                    break;
                }
                case 3:
                {
                    shotImages[2][0] = loadImage(shotImages[2][0],"/shot"+planeType+"2_0.png");
                    shotImages[2][1] = loadImage(shotImages[2][1],"/shot"+planeType+"2_1.png");
                    break;
                }
                case 4:
                {
                    shotImages[3][0] = loadImage(shotImages[3][0],"/shot"+planeType+"3_0.png");
                    shotImages[3][1] = loadImage(shotImages[3][1],"/shot"+planeType+"3_1.png");
                    break;
                }
                case 5:
                {
                    // Only planeType 1 fires patterns above 3.
                    if(planeType==1) {
                    shotImages[4][0] = loadImage(shotImages[4][0],"/shot"+planeType+"4_0.png");
                    shotImages[4][1] = loadImage(shotImages[4][1],"/shot"+planeType+"4_1.png");
                    shotImages[5][0] = loadImage(shotImages[5][0],"/shot"+planeType+"5_0.png");
                    shotImages[5][1] = loadImage(shotImages[5][1],"/shot"+planeType+"5_1.png");
                    shotImages[6][0] = loadImage(shotImages[6][0],"/shot"+planeType+"6_0.png");
                    shotImages[6][1] = loadImage(shotImages[6][1],"/shot"+planeType+"6_1.png");
                    }
                    break;
                }
                case 6:
                {
                    // Both explosion arrays come from the same files. They are static, so they
                    // stay loaded across screens and instances.
                    for (int i=0;i<explosionImages.length;i++) {
                        explosionImages[i]= loadImage(explosionImages[i],"/bomb_enemy_"+i+".png");
                        explosionAltImages[i]= loadImage(explosionAltImages[i],"/bomb_enemy_"+i+".png");
                    }
                    break;
                }
                case 7:
                {
                	beamImage[0]=loadImage(beamImage[0],"/sa2_0.png");
                    break;
                }
                case 8:
                {
                	// Step 8 repeats step 7; loadImage returns the image from step 7 unchanged.
                	beamImage[0]=loadImage(beamImage[0],"/sa2_0.png");
                    break;
                }
                case 11:
                {
                    // hitFlashImages must hold at least 5 entries.
                    for (int i=0;i<5;i++) {
                        hitFlashImages[i]=loadImage(hitFlashImages[i],"/hited_"+i+".png");
                    }
                    break;
                }
                case 12:
                {
                    // One image pair per enemy bullet type, 0 to 4.
                    for (int i=0;i< eBulletImages.length;i++) {
                        eBulletImages[i][0]= loadImage(eBulletImages[i][0],"/eshot"+i+"_"+0+".png");
                        eBulletImages[i][1]= loadImage(eBulletImages[i][1],"/eshot"+i+"_"+1+".png");
                    }
                    break;
                }
                case 13:
                {
                    // One image pair per drop type, 0 to 3.
                    for (int i=0;i<dropImages.length;i++) {
                        dropImages[i][0]=loadImage(dropImages[i][0],"/item_"+i+"_0.png");
                        dropImages[i][1]= loadImage(dropImages[i][1],"/item_"+i+"_1.png");
                    }
                    break;
                }
                case 14:
                {
                    wingmanImage=loadImage(wingmanImage,"/wing.png");
                    for (int i=0;i<bombImages.length;i++) {
                        // 加载图片
                        bombImages[i]=loadImage(bombImages[i],"/zhadan"+(i+1)+".png");
                    }
                    break;
                }                    
                case 15:
                {
                    //加载数字字体
                    digitFont[0]= loadImage(digitFont[0],"/num0.png");
                    digitFont[1]= loadImage(digitFont[1],"/num1.png");
                    // hudImage is the frame drawHud draws before the hp bar and numbers.
                    hudImage=loadImage(hudImage,"/ui.png");
                    panelTile=loadImage(panelTile,"/gauze.png");
                    
                    break;
                }  
                case 16:
                {
                    menuButtonImages[0]=loadImage(menuButtonImages[0],"/xit1.png");
                    menuButtonImages[1]=loadImage(menuButtonImages[1],"/xit2.png");
                    break;
                }

                case 18:
                {
                    return true;
                }   
                
            }

        }
        return false;
    }
    /**
     * 加载游戏关卡资源
     * @param loadMode 加载模式：true=加载，false=释放
     * @param step 当前加载进度
     */
    private boolean loadStageUI(boolean loadMode, int step) 
    {
          if (step<0)
        {
            log("error in loadData_2 guage < 0");
            return false;
        }
        // Steps arrive from 0 upward, one per frame: step 2 builds the bosses, 7 the backgrounds,
        // 10 to 13 the stage's enemy sprites, and step 15 returns true to end loading.
        if (loadMode) {
            switch (step) {
                case 2: {
                    // The bosses are built once per stage, while bosses is null. stageNo is
                    // 1-based. The stage row must be non-empty, because boss is taken from entry
                    // 0.
                    if (bosses == null) {
                        bosses = new BossFight[levelData[stageNo-1].length];
                        for (int i = 0; i < bosses.length; i++) {
                            bosses[i] = new BossFight(this, levelData[stageNo-1][i]);
                        }
                        boss = bosses[0];
                        bossIndex = 0;
                    }
                    break;
                }
                case 7:{
                    // This allocates a fresh array each time, so the stage backgrounds are always
                    // reloaded. layerHeights must hold at least stageLayerCounts[stageNo-1] entries,
                    // at most 2. getHeight fails if an image could not be created.
                    stageLayers = new Image[stageLayerCounts[stageNo-1]];
                    for (int i=0;i<stageLayers.length;i++){
                    	stageLayers[i]=loadImage(stageLayers[i],"/stage"+stageNo+"/"+i+".png");
                        layerHeights[i]=stageLayers[i].getHeight();
                        
                    }
                    break;
                }
            }
            // These run on every step, but loadImage only creates missing images, so in practice
            // they load on the first call.
            for (int i=0;i<itemNoticeImages.length;i++) {
               itemNoticeImages[i]=loadImage(itemNoticeImages[i],"/item"+i+".png");
            }       
            noticeBarImage=loadImage(noticeBarImage,"/itemd.png");
            dialogImages[0]=loadImage(dialogImages[0],"/tishi.png");
            dialogImages[1]=loadImage(dialogImages[1],"/tishi1.png");
            // Each stage loads only the enemy types its spawn schedule uses; stages 3 and 4 share
            // types 50 to 52.
            switch (stageNo) {
                case 1: {
                    switch (step) {
                         
                     case 11: {
                    	 
                        for (int frame=0;frame<1;frame++) {
                        	  enemyImages[40][frame]= loadImage(enemyImages[40][frame],"/enemy/e40_"+frame+".png");
                        	  // Types 41 and 42 reuse type 40's image.
                        	  enemyImages[41][frame] = enemyImages[40][frame]; 
                              enemyImages[42][frame] = enemyImages[40][frame];
                        }
                         
                     break; 
                     }
            case 12: {       
                for (int frame=0;frame<1;frame++) {
                  enemyImages[10][frame]= loadImage(enemyImages[10][frame],"/enemy/e10_"+frame+".png");
                }
                             
         break; 
         }
        case 13: {
        for (int frame=0;frame<1;frame++) {
	      
          enemyImages[46][frame]= loadImage(enemyImages[46][frame],"/enemy/e46_"+frame+".png");
      }             
 }
        
}
break; 
}
               case 2: {
                 
                    switch (step) {
             case 10: {
            	 for (int frame=0;frame<1;frame++) {
                 	  enemyImages[11][frame]= loadImage(enemyImages[11][frame],"/enemy/e11_"+frame+".png");
                 }
                
          break; 
          }
     case 11: {
 
        for (int frame=0;frame<1;frame++) {
        	 enemyImages[12][frame]= loadImage(enemyImages[12][frame],"/enemy/e12_"+frame+".png");
        }
        
       
 break; 
 }
      case 12:
      {
    	  for (int frame=0;frame<1;frame++) {
        	  enemyImages[13][frame]= loadImage(enemyImages[13][frame],"/enemy/e13_"+frame+".png");
          }
 break; 
          } 

}
break; 
}
               case 3: {
                
            	   
                      switch (step) {
                case 10: {
                	for (int frame=0;frame<1;frame++) {
                		enemyImages[50][frame]= loadImage(enemyImages[50][frame],"/enemy/e50_"+frame+".png");
                    }
                             
             break; 
             }
       case 11: {
           
		    enemyImages[51][0] = loadImage(enemyImages[51][0], "/enemy/e51_0.png");
              
    
    break; 
    }
        case 12:
        {
          for(int frame=0;frame<1;frame++)  {
        	  enemyImages[52][frame]= loadImage(enemyImages[52][frame],"/enemy/e52_"+frame+".png");
        }
    break; 
            } 

}
break; 
}
              case 4: {
                
            	  
                    switch (step) {
              case 10: {
            	  for (int frame=0;frame<1;frame++) {
            		  enemyImages[50][frame]= loadImage(enemyImages[50][frame],"/enemy/e50_"+frame+".png");
                	  
                  }           
           break; 
           }
     case 11: {
      
   	   
    enemyImages[51][0] = loadImage(enemyImages[51][0], "/enemy/e51_0.png");
         
 
 break; 
 }
     case 12:
     {
       for (int frame=0;frame<1;frame++) {
       
    	   enemyImages[52][frame]= loadImage(enemyImages[52][frame],"/enemy/e52_"+frame+".png");
       }

 break; 
         } 
 }
  break; 
}

            }
        switch (step) {
            case 15: {
                return true;
            }
            
            	
            default:
              return false;
        }
            
        }
        else
        {
            // Freeing the bosses lets step 2 of the next load build fresh ones for the new stage.
            if (bosses != null) {
                for (int i=0;i<bosses.length;i++) {
                    if (bosses[i].bossFrames != null) {
                        for (int j=0;j<bosses[i].bossFrames.length;j++) {
                            bosses[i].bossFrames[j] = null;
                        }
                        bosses[i].bossFrames = null;
                    }
                }
                bosses = null;
                boss = null;
            }
         if (stageLayers != null) {
            for (int i=0;i<stageLayers.length;i++) {
            	stageLayers[i] = null;
            }
            stageLayers = null;
        }
         if (playerImages != null) {
             for (int i=0;i<playerImages.length;i++) {
            	 playerImages[i] = null;
             }
        }
         if (selectImages != null) {
             for (int i=0;i<selectImages.length;i++) {
                 selectImages[i] = null;
             }
        }
         if (shotImages != null) {
             for (int i=0;i<shotImages.length;i++) {
            	 shotImages[i][0] = null;
            	 shotImages[i][1] = null;
             } 
          }
        	
           // enemyImages is static, so clearing it affects every instance of this class.
           for (int i=0;i<enemyImages.length;i++) {
        	   for (int j=0;j<enemyImages[i].length;j++) {
        	   enemyImages[i][j] = null;
        	   }
            }
             System.gc();
        }
        return false;
    }
    
    /**
     * 加载图片
     * @param img 要加载的图片对象，已存在时直接返回
     * @param path 图片路径
     * @return 加载成功的图片对象
     */
	private static Image loadImage(Image img, String path) {
		// An image already present is returned unchanged, so a field must be nulled to force a
		// reload. A failed creation is logged and the original null is returned.
		if (img == null) {
			try {
				img = Image.createImage(path);
			} catch (Exception e) {
				log("create Image error");
			}
		}
		return img;
	}

   /**
     * 检测所有碰撞事件
     */
    private void checkCollisions() {
        // 检查敌机的碰撞
        for (int i = 0; i < 20; i++) {
            if (enemyActive[i] && playerAlive) {
                // Boxes overlap when the centre distance on each axis is within the sum of the
                // half sizes: a 30 px wide enemy touches the player within 15 + 8 = 23 px
                // horizontally.
                if (Math.abs(enemyX[i] - playerX) <= (enemyWidth[i] / 2 + hitSize[0]) &&
                    Math.abs(enemyY[i] - playerY) <= (enemyHeight[i] / 2 + hitSize[1])) {
                    flashX = enemyX[i];
                    flashY = enemyY[i];
                    hitPlayer();
                }
            } // 检查子弹击中敌机
            // While wingmanMode is 2, wingmen skip all hit tests against both enemies and the boss.
            if(wingmanMode != 2){
                for (int j = 0; j < wingmanActive.length; j++) {
                    // The wingman box is smaller than its 30 × 30 image: (30 - 15) >> 1 = 7 px
                    // across and (30 - 10) >> 1 = 10 px vertically, and a wingman still cooling
                    // down cannot be hit.
                    if (enemyActive[i] &&wingmanActive[j]) {
                        // 检查碰撞
                        if (Math.abs(enemyX[i] - wingmanX[j]) <= (enemyWidth[i] / 2 + (wingmanWidth - 15 >> 1))
                        && Math.abs(enemyY[i] - wingmanY[j]) <= (enemyHeight[i] / 2+ (wingmanHeight - 10 >> 1))
                                && wingmanCooldown[j] <= 0) {
                            // Deactivating the wingman on its first hit means it can never be
                            // counted against a second enemy or the boss in the same pass.
                            wingmanActive[j] = false;
                            wingmanExploding[j] = true; 
                        }
                    }
                }
            }
            
            
        }
        
        // 检查玩家与Boss的碰撞
            if (playerAlive && boss.appear &&
            Math.abs(boss.x - playerX) <= (bossHitBox[boss.bossType - 1][0] + hitSize[0]) &&
            Math.abs(boss.y - playerY) <= (bossHitBox[boss.bossType - 1][1] + hitSize[1])) 
        
            {
        	flashX = boss.x;
        	flashY = boss.y;
        	hitPlayer();
            }
        
        // Like the player test above, this needs boss set by stage loading and bossType 1 to 4,
        // since bossHitBox is read at bossType - 1.
        if(wingmanMode != 2){
        	
        	for (int j = 0; j < wingmanActive.length; j++) {
            if (boss.appear&&wingmanActive[j]) {
                // 检查碰撞
                if (Math.abs(boss.x - wingmanX[j]) <= (bossHitBox[boss.bossType - 1][0] + (wingmanWidth - 15 >> 1))
                && Math.abs(boss.y - wingmanY[j]) <= (bossHitBox[boss.bossType - 1][1] + (wingmanHeight - 10 >> 1))
                        && wingmanCooldown[j] <= 0) {
                    wingmanActive[j] = false;
                    wingmanExploding[j] = true; 
                }
            }
        } 
       }
    }

    
    /**
     * 重置场景
     */
    private void resetStage() {
        // Respawns the player after a death while hp remains: below the screen, invincible for 60
        // ticks, with 3 more bombs and the weapon back to type 0 level 1. Score and hp are kept,
        // and the wave list restarts.
        playerAlive = true;
        scheduleLoaded = false;
        deathAnimTimer = 0;
        bombCount = bombCount + 3;
        invincibleTimer = 60;
        riseTimer = 20;
        // riseTimer >> 1 gives 10 ticks before the first shot.
        fireCooldown = riseTimer >> 1;
        playerX = screenWidth / 2;
        // 20 px below the screen; the 20-tick climb at 4 px per tick lifts the plane 80 px to y
        // 260.
        playerY = screenHeight + 20;
        weaponType=0;
        weaponLevel=1;
        
    }
    
    /**
     * 游戏逻辑更新
     */
    private void updatePlayer() {
        updateWingmen();
        if (riseTimer > 0) {
            riseTimer--;
        } else if (stageNo == 1 && riseTimer == 0 && tutorialDone < 1 && !resumedGame) {
            // The stage 1 help banner opens once the entry climb ends, on a fresh run with no
            // continue; dialogIndex 1 shows dialogImages[0].
            dialogIndex = 1;
            setState((byte) 14);
            // -5 is neither above zero nor equal to zero, so this dialog is triggered only once
            // until riseTimer is reset.
            riseTimer = -5;
        }
        // invincibleTimer counts down only while not flashing.
        if (invincibleTimer > 0 && !flashing) {
                invincibleTimer--;
        } 
        //子弹冷却计时
        for (int i=0;i<wingmanCooldown.length;i=i+1) {
            if (wingmanActive[i]) {
                if (wingmanCooldown[i] > 0) {
                    wingmanCooldown[i] =wingmanCooldown[i]-2;
                }
            }
        }
        // 更新连发时间
        fireCooldown--;
        // After a volley fireCooldown is 3, so it counts 2, 1, 0, -1 and the next volley comes
        // four ticks later.
        if (fireCooldown < 0) { fireWeapons();}
        movePlayerShots();
        // Only the lowest alive index is processed, because the return ends the update. While any
        // entry is alive, every eBulletAlive flag is cleared on each tick. Entry 0 expires once
        // bombTimer reaches 70, and entry 1 once it reaches 89.
        for (int i=0;i< bombActive.length;i++) {
            if (bombActive[i])
            {
                for (int j=0;j<eBulletAlive.length;j++) {
                    eBulletAlive[j]=false;
                }
                switch (i) {
                    case 0:{
                    if (bombTimer >= 70)  {
                     bombActive[0] = false;
                       }
                    break;
                    }
                    case 1:
                    {
                    if (bombTimer >= 89)  {
                     bombActive[1] = false;
                       }
                    break;
                    }
                }              
                bombTimer++;
                return;
            }
        }
    }
    
    
    /**
     * 更新游戏效果
     */
    private void updateEnemyWave() {
        // This fires when bgScrollY is 0 and on every multiple of 50 after that.
        if (bgScrollY % 50 == 0) {
        	// Both play speeds give one spawn call every 25 ticks: speed 2 reaches each multiple
        	// of 50 in 25 steps, and speed 4 skips the odd multiples but reaches each multiple of
        	// 100 in 25 steps.
        	runSpawnScript();
        }
        // Enemies move before they fire, so a state held for a single call is seen by
        // fireEnemyBullets in that same tick.
        enemyMoveAI();		
        fireEnemyBullets();		
        moveBullets();
        checkBulletHits();
    }
    /**
     * 更新Boss行动
     */
    private void updateBoss() {
        // The boss moves and attacks only while bossActive and boss.appear are set.
        if (bossActive && boss.appear) {
            BossFight.updateBoss(boss);
            BossFight.attackBoss(boss);
        }
    }
    /**
     * 更新掉落物品
     */
    private void updateItems() {
        moveDrops();
        pickUpDrops();
    }

    /**
     * 菜单绘制
     */
    private void drawPauseMenu(Graphics g) {
        // 设置字体
        g.setFont(font);
        
        // 绘制菜单选项
        for (int i = 0; i < menuStrings.length; i++) {
            // 当前选中项用高亮显示
            if (cursor == i) {
                // Rows are 35 px apart from y 80; the selected row uses button image 1 and white
                // text, 5 px below the row top.
                g.drawImage(menuButtonImages[1], screenWidth >> 1, screenHeight/4 + (i * 35), Graphics.HCENTER | Graphics.TOP);
                g.setColor(0xffffff); // 白色高亮
                g.drawString(menuStrings[i], screenWidth >> 1, (screenHeight/4 + (i * 35))+5, Graphics.HCENTER | Graphics.TOP);
            } else {
                g.drawImage(menuButtonImages[0], screenWidth >> 1, screenHeight/4 + (i * 35), Graphics.HCENTER | Graphics.TOP);
                g.setColor(0x17BAFF); // 蓝色普通
                g.drawString(menuStrings[i], screenWidth >> 1, (screenHeight/4 + (i * 35))+5, Graphics.HCENTER | Graphics.TOP);
            }
        }
        drawSoftKeys(g, "确定", "返回");
    }

    public final void paint(Graphics g) {
        // Wrapped just below the int limit so the modulo-based blinking never sees a negative
        // count.
        frameCounter = (frameCounter + 1) % 2147483646;
        render(g);
    }

    /**
     * 按当前状态绘制画面
     */
    private void render(Graphics g) {
        // The font is reset each frame before a screen draws.
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        switch (gameState) {
            case 0:
                runLogoSequence(g);
                return;
            case 1:
                paintTitleMenu(g);
                return;
            case 2:
                drawAboutScreen(g);
                return;
            case 3:
            // Pause menu, help banner, SMS shop and notice are overlays that drawGame draws over
            // the play field.
            case 8:
            case 14:
            case 102:
            case 103:
                drawGame(g);
                break;
            case 4:
                drawHelpScreen(g);
                return;
            case 5:
                paintSplash(g);
                return;
            case 6:
                drawWinScreen(g);
                return;
            case 7:
                drawTutorialLoading(g);
                return;
            case 9:
                drawRankScreen(g);
                return;
            case 10:
                paintToggle(g);
                return;
            case 11:
                drawPlaneSelect(g);
                return;
            case 12:
                drawPressAnyKey(g);
                return;
            case 13:
                paintScroller(g);
                return;
            case 15:
                paintCutscene(g);
                return;
            case 16:
                drawStore(g);
                return;
            case 50:
                drawScoreScreen(g);
                return;
            case 101:
                paintActivation(g);
                return;
            case 105:
                drawConfirmDialog(g, screenWidth, screenHeight);
                return;
            case 106:
                drawMoreGamesScreen(g, screenWidth, screenHeight);
                return;
            case 107:
                drawBackToMenuConfirm(g);
                return;
            default:
                break;
        }
    }

    /**
     * 商店界面绘制
     */
    private void drawStore(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setFont(font);
        // 按需加载商店图片
        storeImage = loadImage(storeImage, "/Store.png");
        playerImages[0] = loadImage(playerImages[0], "/player0_1.png");
        playerImages[1] = loadImage(playerImages[1], "/player1_1.png");
        storeTipImages[0] = loadImage(storeTipImages[0], "/Store_tu0.png");
        storeTipImages[1] = loadImage(storeTipImages[1], "/Store_tu1.png");
        storeTipImages[2] = loadImage(storeTipImages[2], "/Store_tu2.png");
        storeArrow = loadImage(storeArrow, "/StoreArrow.png");
        g.drawImage(storeImage, 0, 0, 0);
        // The arrow moves 22 px per row from y 83.
        g.drawImage(storeArrow, 72, 83 + storeIndex * 22, 0);
        // 当前机型
        if (planeType == 0) {
            g.drawImage(playerImages[0], (screenWidth >> 1) + 65, 150, Graphics.HCENTER | Graphics.TOP);
        } else if (planeType == 1) {
            g.drawImage(playerImages[1], (screenWidth >> 1) + 65, 150, Graphics.HCENTER | Graphics.TOP);
        }
        // 各升级项价格
        g.setColor(0xffff00);
        // Each price is base × rate, so after one life the first line reads 1500 × 2 = 3000.
        g.drawString(String.valueOf(upgradePrices[0] * lifePriceRate), screenWidth / 2 - 32, screenHeight / 2 - 83, 0);
        g.drawString(String.valueOf(upgradePrices[1] * bombPriceRate), screenWidth / 2 - 32, screenHeight / 2 - 83 + 22, 0);
        g.drawString(String.valueOf(upgradePrices[2] * powerPriceRate), screenWidth / 2 - 32, screenHeight / 2 - 83 + 44, 0);
        // drawText font 0 is the 9 px digit strip.
        drawText(g, 0, String.valueOf(score), screenWidth / 2 - 30, screenHeight / 2 - 106);
        switch (storeIndex) {
            case 0:
                g.drawImage(storeTipImages[0], 5, 265, 0);
                break;
            case 1:
                g.drawImage(storeTipImages[1], 5, 265, 0);
                break;
            case 2:
                g.drawImage(storeTipImages[2], 5, 265, 0);
                break;
            default:
                break;
        }
        drawSoftKeys(g, "确定", "返回");
        // 提示条
        if (storeBought) {
            // All banners use the same band, so when several apply the last one drawn is the one
            // seen.
            g.setColor(0, 128, 255);
            g.fillRect(0, screenHeight / 2, screenWidth, 30);
            g.setColor(0);
            g.drawString("补充完毕", screenWidth / 2 - 20, screenHeight / 2 + 5, 0);
        }
        if (storeRefused) {
            g.setColor(0, 128, 255);
            g.fillRect(0, screenHeight / 2, screenWidth, 30);
            g.setFont(font);
            g.setColor(0);
            g.drawString("能量不足", screenWidth / 2 - 20, screenHeight / 2 + 5, 0);
        }
        if (weaponLevel >= 5 && storeIndex == 2) {
            g.setColor(0, 128, 255);
            g.fillRect(0, screenHeight / 2, screenWidth, 30);
            g.setColor(0);
            g.drawString("威力已经达到最高", screenWidth / 2 - 60, screenHeight / 2 + 5, 0);
        }
        // The full-hp banner only appears when the score is above 1500.
        if (hp >= 3 && storeIndex == 0 && score > 1500) {
            g.setColor(0, 128, 255);
            g.fillRect(0, screenHeight / 2, screenWidth, 30);
            g.setColor(0);
            g.drawString("战机满血", screenWidth / 2 - 30, screenHeight / 2 + 5, 0);
        }
    }

    /**
     * Plays the intro cutscene (state 15) one tick per paint. All images are requested every
     * frame; loadImage makes that cheap once they exist, and an image nulled at the end of a step
     * is created again on the next frame.
     */
    private void paintCutscene(Graphics g) {
        try {
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setFont(font);
            for (int i = 0; i < filmTitleImages.length; i++) {
                filmTitleImages[i] = loadImage(filmTitleImages[i], "/FilmTitle" + i + ".png");
            }
            for (int i = 0; i < laserImages.length; i++) {
                laserImages[i] = loadImage(laserImages[i], "/laser" + i + ".png");
            }
            cutscenePlayer0[0] = loadImage(cutscenePlayer0[0], "/player0_0.png");
            cutscenePlayer0[1] = loadImage(cutscenePlayer0[1], "/player0_1.png");
            cutscenePlayer1[0] = loadImage(cutscenePlayer1[0], "/player1_1.png");
            cutscenePlayer1[1] = loadImage(cutscenePlayer1[1], "/player1_2.png");
            cutscenePortraits[0] = loadImage(cutscenePortraits[0], "/xuanui_3.png");
            cutscenePortraits[1] = loadImage(cutscenePortraits[1], "/xuanui_4.png");
            cutsceneBg = loadImage(cutsceneBg, "/stage1/0.png");
            g.setColor(16777215);
            // Key -7 raises cutsceneStep by one; step 8 ends the intro.
            g.drawString("跳过", screenWidth - 40, screenHeight - 20, 0);
            // The intro is a frame-stepped sequence: cutsceneStep is the step and advances only from
            // inside paint, so each repaint is one tick. cutsceneTimer counts frames within a step and
            // must be reset on every change of step.
            switch (cutsceneStep) {
                case 0:
                    // The band is 180 px high and starts 270 px above the bottom, so with 320 it
                    // covers y 50 to 229. The two background copies 240 px apart make a seamless
                    // strip while cutsceneScrollX grows.
                    g.setClip(0, screenHeight - 270, screenWidth, 180);
                    g.drawImage(cutsceneBg, 0, 0 + cutsceneScrollX, 0);
                    g.drawImage(cutsceneBg, 0, -240 + cutsceneScrollX, 0);
                    // Both planes climb one pixel per frame with cutsceneTimer.
                    g.drawImage(cutscenePlayer0[1], screenWidth / 2 - 40, screenHeight / 2 + 40 + 20 - cutsceneTimer, Graphics.HCENTER | Graphics.VCENTER);
                    g.drawImage(cutscenePlayer1[0], screenWidth / 2 + 40, screenHeight / 2 - 20 + 20 - cutsceneTimer, Graphics.HCENTER | Graphics.VCENTER);
                    g.setClip(0, 0, screenWidth, screenHeight);
                    wrappedText = wrapText(cutsceneCaptions[0], screenWidth - 50);
                    for (int i = 0; i < wrappedText.length; i++) {
                        drawOutlinedText(g, wrappedText[i], screenWidth >> 1, 240 + i * lineHeight, 0xFFFFFF, 0x000000, Graphics.HCENTER | Graphics.TOP);
                    }
                    // The test runs before the increment, so step 0 lasts 52 frames (timer 0 to
                    // 51).
                    if (cutsceneTimer > 50) {
                        cutsceneTimer = 50;
                        cutsceneStep = 1;
                        cutsceneTimer = 0;
                        cutsceneBg = null;
                    }
                    cutsceneTimer++;
                    cutsceneScrollX++;
                    break;
                case 1:
                    wrappedText = wrapText(cutsceneCaptions[1], screenWidth - 50);
                    for (int i = 0; i < wrappedText.length; i++) {
                        drawOutlinedText(g, wrappedText[i], screenWidth / 2 - 40, 160 + i * lineHeight, 0xFFFFFF, 0x000000, Graphics.HCENTER | Graphics.TOP);
                    }
                    g.drawImage(cutscenePortraits[0], screenWidth / 2 + 20, screenHeight / 2 - 80, 0);
                    // Each caption step lasts 32 frames the same way.
                    if (cutsceneTimer > 30) {
                        cutsceneTimer = 30;
                        cutsceneStep = 2;
                        cutsceneTimer = 0;
                    }
                    cutsceneTimer++;
                    break;
                case 2:
                    wrappedText = wrapText(cutsceneCaptions[2], screenWidth - 50);
                    for (int i = 0; i < wrappedText.length; i++) {
                        drawOutlinedText(g, wrappedText[i], screenWidth / 2 + 40, 160 + i * lineHeight, 0xFFFFFF, 0x000000, Graphics.HCENTER | Graphics.TOP);
                    }
                    g.drawImage(cutscenePortraits[1], screenWidth / 2 - 115, screenHeight / 2 - 80, 0);
                    if (cutsceneTimer > 30) {
                        cutsceneTimer = 30;
                        // A white frame marks the cut to step 3.
                        g.setColor(255, 255, 255);
                        g.fillRect(0, 0, screenWidth, screenHeight);
                        cutsceneStep = 3;
                        cutsceneTimer = 0;
                    }
                    cutsceneTimer++;
                    break;
                case 3:
                    g.setClip(0, screenHeight - 270, screenWidth, 180);
                    g.drawImage(cutsceneBg, 0, 0 + cutsceneScrollX, 0);
                    g.drawImage(cutsceneBg, 0, -240 + cutsceneScrollX, 0);
                    // The plane sprites swap every 5 frames.
                    if (cutsceneFrame % 10 < 5) {
                        g.drawImage(cutscenePlayer0[1], screenWidth / 2 - 40, screenHeight / 2 + 30, Graphics.HCENTER | Graphics.VCENTER);
                        g.drawImage(cutscenePlayer1[0], screenWidth / 2 + 40, screenHeight / 2 - 40, Graphics.HCENTER | Graphics.VCENTER);
                    } else {
                        g.drawImage(cutscenePlayer0[0], screenWidth / 2 - 60, screenHeight / 2 + 30, Graphics.HCENTER | Graphics.VCENTER);
                        g.drawImage(cutscenePlayer1[1], screenWidth / 2 + 60, screenHeight / 2 - 40, Graphics.HCENTER | Graphics.VCENTER);
                    }
                    if (cutsceneLaserStep < 10) {
                        // The beam falls 18 px per frame from -320 for 10 frames, then images 1 to
                        // 3 show for 10, 5 and 5 frames.
                        g.drawImage(laserImages[0], screenWidth / 2 - 25, -screenHeight + 18 * cutsceneLaserStep, 0);
                    } else if (cutsceneLaserStep < 20) {
                        g.drawImage(laserImages[1], screenWidth / 2 - 10, 50, 0);
                    } else if (cutsceneLaserStep < 25) {
                        g.drawImage(laserImages[2], screenWidth / 2 - 5, 50, 0);
                    } else if (cutsceneLaserStep < 30) {
                        g.drawImage(laserImages[3], screenWidth / 2, 50, 0);
                    }
                    g.setClip(0, 0, screenWidth, screenHeight);
                    wrappedText = wrapText(cutsceneCaptions[3], screenWidth - 50);
                    for (int i = 0; i < wrappedText.length; i++) {
                        drawOutlinedText(g, wrappedText[i], screenWidth >> 1, 250 + i * lineHeight, 0xFFFFFF, 0x000000, Graphics.HCENTER | Graphics.TOP);
                    }
                    cutsceneFrame++;
                    if (cutsceneTimer > 30) {
                        cutsceneTimer = 30;
                        cutsceneStep = 4;
                        cutsceneTimer = 0;
                        cutsceneFrame = 0;
                        cutsceneScrollX = 0;
                        cutsceneBg = null;
                        cutsceneLaserStep = 0;
                    }
                    cutsceneTimer++;
                    cutsceneScrollX++;
                    cutsceneLaserStep++;
                    break;
                case 4:
                    if (cutsceneFrame % 10 < 5) {
                        g.drawImage(filmTitleImages[4], screenWidth / 2 - 115, screenHeight / 2 - 80, 0);
                    } else {
                        g.drawImage(cutscenePortraits[1], screenWidth / 2 - 115, screenHeight / 2 - 80, 0);
                    }
                    if (cutsceneFrame > 21) {
                        // Parking cutsceneFrame at 28 once it passes 21 freezes the blink: 28 % 10 is
                        // 8, so the else image stays up from then on while the caption is shown.
                        // The increment below makes it 29 each frame and this resets it.
                        cutsceneFrame = 28;
                        wrappedText = wrapText(cutsceneCaptions[4], screenWidth - 50);
                        for (int i = 0; i < wrappedText.length; i++) {
                            drawOutlinedText(g, wrappedText[i], screenWidth / 2 + 40, 160 + i * lineHeight, 0xFFFFFF, 0x000000, Graphics.HCENTER | Graphics.TOP);
                        }
                    }
                    if (cutsceneTimer > 50) {
                        cutsceneTimer = 50;
                        cutsceneStep = 5;
                        cutsceneTimer = 0;
                        cutsceneFrame = 0;
                    }
                    cutsceneFrame++;
                    cutsceneTimer++;
                    break;
                case 5:
                    if (cutsceneFrame % 10 < 5) {
                        g.drawImage(filmTitleImages[3], screenWidth / 2 + 20, screenHeight / 2 - 80, 0);
                    } else {
                        g.drawImage(cutscenePortraits[0], screenWidth / 2 + 20, screenHeight / 2 - 80, 0);
                    }
                    // Same freeze as step 4 with a threshold of 28: the counter reaches 29 and is
                    // put back to 28, so cutscenePortraits[0] stays and the caption stays visible.
                    if (cutsceneFrame > 28) {
                        cutsceneFrame = 28;
                        wrappedText = wrapText(cutsceneCaptions[5], screenWidth - 50);
                        for (int i = 0; i < wrappedText.length; i++) {
                            drawOutlinedText(g, wrappedText[i], screenWidth / 2 - 40, 160 + i * lineHeight, 0xFFFFFF, 0x000000, Graphics.HCENTER | Graphics.TOP);
                        }
                    }
                    if (cutsceneTimer > 50) {
                        cutsceneTimer = 50;
                        cutsceneStep = 6;
                        cutsceneTimer = 0;
                        cutsceneFrame = 0;
                    }
                    cutsceneFrame++;
                    cutsceneTimer++;
                    break;
                case 6:
                    g.setClip(0, screenHeight - 270, screenWidth, 180);
                    g.drawImage(cutsceneBg, 0, 0 + cutsceneScrollX, 0);
                    g.drawImage(cutsceneBg, 0, -240 + cutsceneScrollX, 0);
                    if (cutsceneFrame % 10 < 5) {
                        g.drawImage(cutscenePlayer0[1], screenWidth / 2 - 40, screenHeight / 2 - 30, Graphics.HCENTER | Graphics.VCENTER);
                        g.drawImage(cutscenePlayer1[0], screenWidth / 2 + 40, screenHeight / 2 + 40, Graphics.HCENTER | Graphics.VCENTER);
                    } else {
                        g.drawImage(cutscenePlayer0[0], screenWidth / 2 - 60, screenHeight / 2 - 40, Graphics.HCENTER | Graphics.VCENTER);
                        g.drawImage(cutscenePlayer1[1], screenWidth / 2 + 60, screenHeight / 2 + 40, Graphics.HCENTER | Graphics.VCENTER);
                    }
                    if (cutsceneTimer < 10) {
                        g.drawImage(laserImages[0], screenWidth / 2 - 25 - 70, -screenHeight + 18 * cutsceneTimer, 0);
                    } else if (cutsceneTimer < 20) {
                        g.drawImage(laserImages[1], screenWidth / 2 - 10 - 70, 50, 0);
                    } else if (cutsceneTimer < 25) {
                        g.drawImage(laserImages[2], screenWidth / 2 - 5 - 70, 50, 0);
                    } else if (cutsceneTimer < 30) {
                        g.drawImage(laserImages[3], screenWidth / 2 - 70, 50, 0);
                    }
                    // The right beam is driven by cutsceneLaserStep, which only counts once timer passes
                    // 10, so it falls about 11 frames after the left beam and starts 25 px higher.
                    if (cutsceneLaserStep < 10) {
                        g.drawImage(laserImages[0], screenWidth / 2 - 25 + 70, -screenHeight - 25 + 18 * cutsceneLaserStep, 0);
                    } else if (cutsceneLaserStep < 20) {
                        g.drawImage(laserImages[1], screenWidth / 2 - 10 + 70, 50, 0);
                    } else if (cutsceneLaserStep < 25) {
                        g.drawImage(laserImages[2], screenWidth / 2 - 5 + 70, 50, 0);
                    } else if (cutsceneLaserStep < 30) {
                        g.drawImage(laserImages[3], screenWidth / 2 + 70, 50, 0);
                    }
                    if (cutsceneTimer > 10) {
                        cutsceneLaserStep++;
                    }
                    cutsceneFrame++;
                    if (cutsceneTimer > 40) {
                        // Step 6 jumps to step 8, so step 7 is only reached when key -7 is pressed
                        // during step 6.
                        cutsceneStep = 8;
                        cutsceneTimer = 0;
                        cutsceneFrame = 0;
                        cutsceneScrollX = 0;
                        cutsceneBg = null;
                        cutsceneLaserStep = 0;
                    }
                    cutsceneTimer++;
                    cutsceneScrollX++;
                    g.setClip(0, 0, screenWidth, screenHeight);
                    break;
                case 7:
                    g.setClip(0, screenHeight - 270, screenWidth, 180);
                    g.drawImage(cutsceneBg, 0, 0 + cutsceneScrollX, 0);
                    g.drawImage(cutsceneBg, 0, -240 + cutsceneScrollX, 0);
                    if (cutsceneFrame % 10 < 5) {
                        g.drawImage(cutscenePlayer0[1], screenWidth / 2 - 60, screenHeight / 2 - 50, Graphics.HCENTER | Graphics.VCENTER);
                        g.drawImage(cutscenePlayer1[0], screenWidth / 2 + 50, screenHeight / 2 + 50, Graphics.HCENTER | Graphics.VCENTER);
                    } else {
                        g.drawImage(cutscenePlayer0[0], screenWidth / 2 - 70, screenHeight / 2 - 60, Graphics.HCENTER | Graphics.VCENTER);
                        g.drawImage(cutscenePlayer1[1], screenWidth / 2 + 70, screenHeight / 2 + 60, Graphics.HCENTER | Graphics.VCENTER);
                    }
                    if (cutsceneTimer < 10) {
                        g.drawImage(laserImages[0], screenWidth / 2 - 25, -screenHeight + 18 * cutsceneTimer, 0);
                    } else if (cutsceneTimer < 20) {
                        g.drawImage(laserImages[1], screenWidth / 2 - 10, 50, 0);
                    } else if (cutsceneTimer < 25) {
                        g.drawImage(laserImages[2], screenWidth / 2 - 5, 50, 0);
                    } else if (cutsceneTimer < 30) {
                        g.drawImage(laserImages[3], screenWidth / 2, 50, 0);
                    }
                    cutsceneFrame++;
                    if (cutsceneTimer > 30) {
                        cutsceneStep = 8;
                        cutsceneTimer = 0;
                        cutsceneFrame = 0;
                        cutsceneScrollX = 0;
                        cutsceneBg = null;
                    }
                    cutsceneTimer++;
                    cutsceneScrollX++;
                    g.setClip(0, 0, screenWidth, screenHeight);
                    break;
                case 8:
                    // Intro finished: release its images and switch to the first stage's text
                    g.setColor(255, 255, 255);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    for (int i = 0; i < filmTitleImages.length; i++) {
                        filmTitleImages[i] = null;
                    }
                    cutscenePlayer0[0] = null;
                    cutscenePlayer0[1] = null;
                    cutscenePlayer1[0] = null;
                    cutscenePlayer1[1] = null;
                    cutscenePortraits[0] = null;
                    cutscenePortraits[1] = null;
                    dialogOpen = false;
                    firstLine = 0;
                    scrollIndex = 0;
                    // Story step 0 sets stageNo to 4 and loads the intro text.
                    loadStage(true, 0);
                    wrappedText = wrapText(storyLines[0], 100);
                    // Assigned directly, so lastState stays the state that opened the cutscene,
                    // the title menu; paintScroller sees lastState 1 and shows the text as a
                    // scroll.
                    gameState = 13;
                    resumedGame = false;
                    cutsceneStep = 0;
                    break;
            }
        } catch (Exception e) {
            // An exception loses only the rest of that frame; the next paint tries again.
            e.printStackTrace();
        }
    }

    /**
     * Between-stage screen (state 5), drawn for the single tick before updateGameState advances
     * stageNo and opens the next story.
     */
    private void paintSplash(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.drawImage(backgrounds[0], screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
        // The side pieces are placed from backgrounds[0]'s height, a quarter of it above and below
        // the centre.
        g.drawImage(backgrounds[1], 5, (screenHeight >> 1) - backgrounds[0].getHeight() / 4, 0);
        g.drawImage(backgrounds[2], screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(backgrounds[1], 92, (screenHeight >> 1) + backgrounds[0].getHeight() / 4 - 2, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(backgrounds[3], 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
    }

    /**
     * Shows three logos for 20 frames each, then loads the menu assets and opens the sound prompt
     * (state 10). subState is the logo number and is advanced from paint.
     */
    private void runLogoSequence(Graphics g) {
        try {
            switch (subState) {
                case 0:
                    logoTicks += 1;
                    logoImage = loadImage(logoImage, "/logo1.png");
                    g.setClip(0, 0, screenWidth, screenHeight);
                    g.setColor(16777215);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    g.drawImage(logoImage, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                    // Each logo stays for 20 paint ticks; logoTicks is used here as a frame
                    // counter and is reset when the next logo starts.
                    if (logoTicks >= 20) {
                        subState = 1;
                        logoTicks = 0;
                    }
                    break;
                case 1:
                    logoTicks += 1;
                    // The field is nulled first so loadImage creates the next logo instead of
                    // returning the previous one.
                    logoImage = null;
                    logoImage = loadImage(logoImage, "/logo2.png");
                    g.setClip(0, 0, screenWidth, screenHeight);
                    g.setColor(16777215);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    g.drawImage(logoImage, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                    if (logoTicks >= 20) {
                        logoTicks = 0;
                        subState = 2;
                    }
                    break;
                case 2:
                    logoTicks += 1;
                    logoImage = null;
                    logoImage = loadImage(logoImage, "/logo3.png");
                    g.setClip(0, 0, screenWidth, screenHeight);
                    g.setColor(255, 145, 0);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    g.drawImage(logoImage, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                    if (logoTicks >= 20) {
                        subState = 3;
                        logoTicks = 0;
                    }
                    break;
                case 3:
                    logoImage = null;
                    System.gc();
                    // The prompt's own on and off images; state 10 nulls them again when it
                    // closes.
                    toggleImages[0] = loadImage(toggleImages[0], "/off1.png");
                    toggleImages[1] = loadImage(toggleImages[1], "/on1.png");
                    for (int i = 0; i < backgrounds.length; i++) {
                        backgrounds[i] = loadImage(backgrounds[i], "/tui" + i + ".png");
                    }
                    loadData(0, true, 999);

                    // The sound prompt (state 10) comes before the title.
                    setState((byte) 10);
                    // The shown branch cannot reach the sleep, because logoTicks was reset to 0
                    // just before this and the subtraction gives a negative delay.
                    if ((1000 - (System.currentTimeMillis() - logoTicks)) > 0) {
                        Thread.sleep(1000 - (System.currentTimeMillis() - logoTicks));
                    }
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Draws the title (state 1): subState 0 is the splash with a blinking prompt, subState 1 the
     * menu with the selected entry highlighted.
     */
    private void paintTitleMenu(Graphics g) {
        inGame = false;
        g.drawImage(titleImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
        if (subState == 0) {
            g.drawImage(titleImages[5], (screenWidth - titleImages[5].getWidth()) / 2, (screenHeight - titleImages[5].getHeight()) / 2, 0);
            // The prompt shows on two frames out of every four.
            if (frameCounter % 4 < 2) {
                g.drawImage(titleImages[4], screenWidth >> 1, 295, Graphics.HCENTER | Graphics.TOP);
            }
        } else if (subState == 1) {
            // One slot image per entry, 25 px apart from y 43, so the eighth entry sits at y 218.
            for (int i = 0; i <= cursorMax; i++) {
                g.drawImage(hudImages[2], screenWidth >> 1, 43 + i * 25, Graphics.HCENTER | Graphics.TOP);
            }
            g.setClip(0, 46, screenWidth, (cursorMax + 1) * 25 - 8);
            g.drawImage(hudImages[0], screenWidth >> 1, 46, Graphics.HCENTER | Graphics.TOP);
            // The highlight is clipped to the selected 22 px row, so only that strip of the image
            // shows.
            g.setClip(0, 44 + cursor * 25, screenWidth, 22);
            g.drawImage(hudImages[3], screenWidth >> 1, 44 + cursor * 25, Graphics.HCENTER | Graphics.TOP);
            g.drawImage(hudImages[1], screenWidth >> 1, 47, Graphics.HCENTER | Graphics.TOP);
            drawSoftKeys(g, "确定", "返回");
            g.setClip(0, 0, screenWidth, screenHeight);
        }
        // After a continue with no save the notice is drawn until the next key clears resumedGame.
        if (resumedGame && score <= 0) {
            paintNotice(g);
        }
    }

    /**
     * Sound prompt (state 10): draws the question image and the on or off image for the current
     * musicOn.
     */
    private void paintToggle(Graphics g) {
        g.drawImage(hudImages[4], screenWidth >> 1, 141, Graphics.HCENTER | Graphics.TOP);
        if (musicOn == false) {
            g.drawImage(toggleImages[0], screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.TOP);
        } else {
            g.drawImage(toggleImages[1], screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.TOP);
        }
    }

    /**
     * Story screen (state 13). With lastState 1 or 6, or dialogOpen, the text runs as a scroll
     * that ends once bgScrollY passes it; otherwise it shows dialogue pages in a box with a
     * speaker portrait, turned by keys in updateGameState.
     */
    private void paintScroller(Graphics g) {
        g.setFont(font);
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setClip(panelX, panelY, panelW, panelH);
        drawBackground(g);
        // The stage number strip is only drawn for stages 1 to 3.
        if (stageNo > 0 && stageNo < 4) {
            g.drawImage(stageTitleImages[0], panelX, screenHeight >> 1, 0);
            // The 13 px clip window shows one 15 px cell of the stageTitleImages[1] strip, which is
            // shifted left by (stageNo - 1) * 15. stageNo 3 shifts it by 30.
            g.setClip(panelX + ((panelW - 15) >> 1) + 7, (screenHeight >> 1) + stageTitleImages[1].getHeight(), 13, 38);
            g.drawImage(stageTitleImages[1], panelX + ((panelW - 15) >> 1) - (stageNo - 1) * 15, (screenHeight >> 1) + stageTitleImages[1].getHeight(), 0);
        }
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0);
        // Seven black strips growing thinner toward the middle, 7 px down to 1 px, fade the text
        // at the top and bottom edges.
        for (int i = 0; i < 7; i++) {
            g.fillRect(panelX, panelY + 1 + i * 8 + lineOffset, panelW, 7 - i);
            g.fillRect(panelX, screenHeight - 7 - i * 8 - lineOffset, panelW, 7 - i);
        }
        if (lastState == 1 || dialogOpen || lastState == 6) {
            // Credits-style scroll: text moves up as bgScrollY grows
            g.setClip(0, panelY, screenWidth, panelH);
            g.setColor(9044223);
            contentY = panelH - bgScrollY;
            // Scrolling ends once bgScrollY has moved the whole text past the panel. With panelH
            // 200, 5 lines and lineHeight 14, that is 200 + 5 * 28 = 340.
            if (bgScrollY >= panelH + wrappedText.length * (lineHeight << 1)) {
                // End of the intro: the select art is freed, stage 1's text loaded and dialogue
                // mode opened; setState makes lastState 13, so the next frames use the box.
                if (lastState == 1 || lastState == 6) {
                    firstLine = 0;
                    scrollIndex = 0;
                    loadStage(false, 6);
                    loadStage(true, 1);
                    contentY = boxY + lineHeight;
                    wrappedText = wrapText(storyLines[storyPage], 100);
                    setState((byte) 13);
                    stageNo = 1;
                } else {
                    // The damage per hit doubles only while the result stays below maxHp. For
                    // example, 4 with maxHp 10 becomes 8, but 8 stays 8 because 16 is not below
                    // 10.
                    if ((hitDamage << 1) < maxHp) {
                        hitDamage <<= 1;
                    }
                    loadStage(false, stageNo + 1);
                    titleImages[0] = loadImage(titleImages[0], "/title_0.png");
                    winImages[0] = loadImage(winImages[0], "/win0.png");
                    winImages[1] = loadImage(winImages[1], "/win1.png");
                    setState((byte) 6);
                }
            }
            for (int i = 0; i < wrappedText.length; i++) {
                // Lines are drawn at fixed rows; bgScrollY only decides when the screen ends and
                // how far firstLine moves.
                drawOutlinedText(g, wrappedText[i], screenWidth / 2 - 50, 20 + i * lineHeight, 0xFFFFFF, 0x000000, Graphics.HCENTER | Graphics.TOP);
            }
            // firstLine skips lines already scrolled above -lineHeight. The loop stops at the
            // first line that bgScrollY has not yet reached, so lines further down are never
            // tested.
            for (int i = firstLine; i < wrappedText.length; i++) {
                if (contentY + i * (lineHeight << 1) < -lineHeight) {
                    firstLine++;
                }
                if (bgScrollY < i * (lineHeight << 1)) {
                    break;
                }
            }
        } else {
            // Dialogue box: show the page of lines that fits, starting at scrollIndex
            g.setClip(boxX, boxY, boxW + 1, screenHeight);
            g.setColor(5921370);
            g.drawRect(boxX, boxY, boxW, boxH);
            // The parity of storyPage chooses the speaker side. On even values the portrait is
            // drawn mirrored.
            if (storyPage % 2 == 0) {
                g.drawRegion(cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), Sprite.TRANS_MIRROR, 20, boxH + boxY, 0);
                g.drawImage(selectImages[3], boxW, boxY + boxH + 6, Graphics.TOP | Graphics.RIGHT);
            } else {
                g.drawImage(selectImages[4], boxX, boxY + boxH + 5, 0);
                g.drawImage(cornerImage, 105, boxH + boxY, Graphics.HCENTER | Graphics.TOP);
            }
            g.setColor(0xFFFFFF);
            for (int i = 0; i < wrappedText.length - scrollIndex; i++) {
                // Lines fit while (i + 1) × (lineHeight + 2) ≤ boxH + 1 - lineHeight; with boxH
                // 100 and a 16 px font, 4 × 18 = 72 fits but 5 × 18 = 90 > 85, so a page holds 4
                // lines.
                if (boxH + 1 - lineHeight < (i + 1) * (lineHeight + 2)) {
                    // The first overflow on a page records where the next page starts; later
                    // frames of the same page leave firstLine alone.
                    if (scrollIndex == firstLine) {
                        firstLine += i;
                        atTextEnd = false;
                    }
                    break;
                }
                g.drawString(wrappedText[i + scrollIndex], textX, contentY + (i * lineHeight + 2), Graphics.HCENTER | Graphics.TOP);
                // Reaching the last line marks the text finished, so the next key turns the story
                // page.
                if (scrollIndex + i + 1 == wrappedText.length && atTextEnd == false) {
                    atTextEnd = true;
                    break;
                }
            }
        }
        g.setClip(0, 0, screenWidth, screenHeight);
    }

	/**
	 * Plane selection (state 11): scrolling side art and grid, both planes, and a looping preview
	 * of the chosen plane's shots that climbs 15 px per frame while spreading 5 px per frame.
	 */
	private void drawPlaneSelect(Graphics graphics) {
		selectAnimCounter++;
		graphics.setColor(0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		// The offset selectAnimCounter % (screenHeight + 1) runs from 0 to 320. Each image is drawn
		// once at that offset and once shifted up by screenHeight, so the gap above wraps around.
		// At counter 100 the copies sit at y=100 and y=-220.
		graphics.drawImage(selectImages[0], 0, 0 + selectAnimCounter % (screenHeight + 1), 0);
		graphics.drawImage(selectImages[0], 0, selectHeights[0] + selectAnimCounter % (screenHeight + 1), 0);
		graphics.drawImage(selectImages[0], 0, 0 + selectAnimCounter % (screenHeight + 1) - screenHeight, 0);
		graphics.drawImage(selectImages[0], 0, selectHeights[0] + selectAnimCounter % (screenHeight + 1) - screenHeight, 0);
		graphics.setColor(21253);
		for (int i = 0; i < 35; i++) {
			graphics.drawLine(34 + 5 * i, 0, 34 + 5 * i, 131);
		}
		for (int i = 0; i < 15; i++) {
			graphics.drawLine(33, 9 * i + selectAnimCounter * 2 % 132, 207, 9 * i + selectAnimCounter * 2 % 132);
			graphics.drawLine(33, 9 * i + selectAnimCounter * 2 % 132 - 132, 207, 9 * i + selectAnimCounter * 2 % 132 - 132);
		}
		graphics.drawImage(selectImages[2], screenWidth - selectWidths[2], 0 + selectAnimCounter % (screenHeight + 1), 0);
		graphics.drawImage(selectImages[2], screenWidth - selectWidths[2], selectHeights[2] + selectAnimCounter % (screenHeight + 1), 0);
		graphics.drawImage(selectImages[2], screenWidth - selectWidths[2], 0 + selectAnimCounter % (screenHeight + 1) - screenHeight, 0);
		graphics.drawImage(selectImages[2], screenWidth - selectWidths[2], selectHeights[2] + selectAnimCounter % (screenHeight + 1) - screenHeight, 0);
		graphics.drawImage(selectImages[1], 0, 0, 0);
		// restart each formation once it has flown off the top
		if (selectRow1Y < -60) {
			selectRow1Y = 55;
			selectRow1Spread = 40;
		} else if (selectRow2Y < -60) {
			selectRow2Y = 55;
			selectRow2Spread = 40;
		}
		// planeType 0 previews its paired shots; planeType 1 previews mirrored side shots and a
		// centre shot.
		if (planeType == 0) {
			graphics.drawImage(selectImages[3], (screenWidth >> 1) - selectWidths[3] - 2, 111, 0);
			graphics.drawImage(specialShot0, (screenWidth >> 1) - (selectWidths[3] >> 1) - 1 - 13, selectRow1Y - 10, Graphics.HCENTER | Graphics.TOP);
			graphics.drawImage(specialShot0, (screenWidth >> 1) - (selectWidths[3] >> 1) - 1 + 13, selectRow1Y - 10, Graphics.HCENTER | Graphics.TOP);
			graphics.drawImage(specialShot1, (screenWidth >> 1) - (selectWidths[3] >> 1) - 1 - 13, selectRow2Y - 10, Graphics.HCENTER | Graphics.TOP);
			graphics.drawImage(specialShot1, (screenWidth >> 1) - (selectWidths[3] >> 1) - 1 + 13, selectRow2Y - 10, Graphics.HCENTER | Graphics.TOP);
		} else {
			graphics.drawImage(selectImages[4], (screenWidth >> 1) + 1, 111, 0);
			// frameCounter % 4 / 2 gives 0,0,1,1, so the two-frame animation changes every second
			// frame. The mirrored drawRegion draws a flipped twin on the other side.
			graphics.drawImage(shotImages[1][frameCounter % 4 / 2], (screenWidth >> 1) - selectRow2Spread + 55, selectRow2Y - 30, 0);
			graphics.drawRegion(shotImages[1][frameCounter % 4 / 2], 0, 0, shotImages[1][frameCounter % 4 / 2].getWidth(), shotImages[1][frameCounter % 4 / 2].getHeight(), Sprite.TRANS_MIRROR,
					(screenWidth >> 1) + selectRow2Spread + 12, selectRow2Y - 30, 0);
			graphics.drawImage(shotImages[1][frameCounter % 4 / 2], (screenWidth >> 1) - selectRow1Spread + 55, selectRow1Y - 35, 0);
			graphics.drawRegion(shotImages[1][frameCounter % 4 / 2], 0, 0, shotImages[1][frameCounter % 4 / 2].getWidth(), shotImages[1][frameCounter % 4 / 2].getHeight(), Sprite.TRANS_MIRROR,
					(screenWidth >> 1) + selectRow1Spread + 12, selectRow1Y - 35, 0);
			graphics.drawImage(shotImages[2][frameCounter % 4 / 2], (screenWidth >> 1) + 28, selectRow1Y - 30, 0);
			graphics.drawImage(shotImages[2][frameCounter % 4 / 2], (screenWidth >> 1) + 28, selectRow2Y - 30, 0);
		}
		// Both planes are always drawn; only the portrait image and the shot preview follow
		// planeType.
		graphics.drawImage(playerImages[0], (screenWidth >> 1) - (selectWidths[3] >> 1) - 1, 70, Graphics.HCENTER | Graphics.TOP);
		graphics.drawImage(playerImages[1], (screenWidth >> 1) + 28, 70, 0);
		selectRow1Y -= 15;
		selectRow2Y -= 15;
		selectRow1Spread += 5;
		selectRow2Spread += 5;
		graphics.drawImage(selectImages[5], 0, screenHeight - selectHeights[5], 0);
	}

	/**
	 * Draws enemy types 10 to 29 and their explosions, from slot 19 down. drawGame calls it before
	 * the boss and the air enemies, so those are drawn over it.
	 */
	private void drawGroundEnemies(Graphics graphics) {
		for (int i = 19; i >= 0; i--) {
			if (enemyType[i] >= 10 && enemyType[i] <= 29) {
				if (enemyActive[i]) {
					switch (enemyType[i]) {
						case 10:
						case 11:
						case 12:
						case 13:
							graphics.drawImage(enemyImages[enemyType[i]][0], enemyX[i], enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
							break;
						default:
							break;
					}
					// Drawing clears the one-tick hit and fired flags.
					enemyHit[i] = false;
					enemyFired[i] = false;
				} else if (enemyExplodeFrame[i] < 18) {
					drawExplosionFrameA(graphics, enemyExplodeFrame[i], enemyX[i], enemyY[i]);
					// The reward number shows for the first 8 explosion frames, rising 3 px per
					// frame.
					if (enemyExplodeFrame[i] < 8) {
						drawText(graphics, 1, String.valueOf(enemyReward[i]), enemyX[i], enemyY[i] - enemyExplodeFrame[i] * 3);
					}
					enemyExplodeFrame[i]++;
				}
			}
		}
	}

	/**
	 * Draws enemy types 40 and up the same way, after the boss, so they appear over it.
	 */
	private void drawAirEnemies(Graphics graphics) {
		for (int i = 19; i >= 0; i--) {
			if (enemyType[i] >= 40) {
				if (enemyActive[i]) {
					switch (enemyType[i]) {
						case 40:
						case 41:
						case 42:
						case 50:
							graphics.drawImage(enemyImages[enemyType[i]][0], enemyX[i], enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
							break;
						case 46:
							graphics.drawImage(enemyImages[enemyType[i]][0], enemyX[i], enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
							break;
						case 51:
							graphics.drawImage(enemyImages[enemyType[i]][0], enemyX[i], enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
							break;
						case 52:
							switch (enemyState[i]) {
								case 1:
								case 2:
								case 3:
									graphics.drawImage(enemyImages[enemyType[i]][0], enemyX[i], enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
									break;
								case 4:
									graphics.drawImage(enemyImages[enemyType[i]][0], enemyX[i], enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
									break;
								default:
									break;
							}
							break;
						default:
							break;
					}
					enemyHit[i] = false;
					enemyFired[i] = false;
				} else if (enemyExplodeFrame[i] < 18) {
					drawExplosionFrameA(graphics, enemyExplodeFrame[i], enemyX[i], enemyY[i]);
					if (enemyExplodeFrame[i] < 8) {
						drawText(graphics, 1, String.valueOf(enemyReward[i]), enemyX[i], enemyY[i] - enemyExplodeFrame[i] * 3);
					}
					enemyExplodeFrame[i]++;
				}
			}
		}
	}

	// Moves the formation points toward their targets (phase 1) or back home (phase 2)
	private void updateFormation() {
		// Only stage 3 moves the formation.
		if (stageNo != 3) {
			return;
		}
		// On reset each point's current position is set to its home, and the phase becomes idle
		// (127).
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
						// Each axis moves one step toward its goal and snaps onto it when closer
						// than a step: from 5 toward 12 with step 4 it goes to 9, then 12.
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
					// The phase becomes 0 (arrived) unless a point is still away from its target,
					// in which case it stays 1 for the next frame.
					formationPhase = 0;
					int i = 0;
					while (true) {
						if (i >= formation.length) {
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
					formationPhase = 127;
					int i = 0;
					while (true) {
						if (i >= formation.length) {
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
	}

	/**
	 * Draws play and its overlays (states 3, 8, 14, 102, 103) and also advances work done in
	 * drawing: pickup banners, the formation, boss death and boss changes, player shot hits, the
	 * death and charge animations, and the stage exit.
	 */
	private void drawGame(Graphics graphics) {
		inGame = true;
		drawBackground(graphics);
		for (int i = 9; i >= 0; i--) {
			// Banner time grows by 1 per pending slot for type 0, 6 for type 1 and twice the type
			// otherwise; once past 200 the type is marked done. Every slot holding a pending type
			// adds again, inactive slots included.
			if (dropPickupCount[dropType[i]] == 1) {
				if (dropType[i] == 0) {
					noticeTimer += dropType[i] + 1;
				} else if (dropType[i] == 1) {
					noticeTimer += dropType[i] * 6;
				} else {
					noticeTimer += dropType[i] * 2;
				}
				if (noticeTimer < 201) {
					if (frameCounter % 8 < 4) {
						graphics.drawImage(noticeBarImage, 0, screenHeight - 20, Graphics.BOTTOM | Graphics.LEFT);
						graphics.drawImage(itemNoticeImages[dropType[i]], screenWidth >> 1, screenHeight - 20 - noticeBarImage.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
					}
				} else {
					noticeTimer = 0;
					dropPickupCount[dropType[i]] = 2;
				}
			}
		}
		updateFormation();
		// A coloured flash on the even bomb frames 2 to 8.
		if (bombTimer > 0 && bombTimer < 10 && bombTimer % 2 == 0) {
			drawDamageFlash(graphics);
		}
		drawGroundEnemies(graphics);
		if (bossActive) {
			// A boss is beaten once its health is below zero: its maxHealth is scored and every
			// enemy bullet is removed. BossFight.playIntroBoss is then drawn each frame until it
			// returns true.
			if (boss.health < 0 && boss.appear) {
				boss.appear = false;
				addScore(boss.maxHealth);
				for (int i = 0; i < 100; i++) {
					eBulletAlive[i] = false;
				}
			}
			if (boss.appear) {
				BossFight.paintBoss(boss, graphics);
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
			} else if (BossFight.playIntroBoss(boss, graphics)) {
				// the next boss takes over where the previous one was
				if (bossIndex < bosses.length - 1) {
					boss = bosses[++bossIndex];
					boss.appear = true;
					boss.x = bosses[bossIndex - 1].x;
					boss.y = bosses[bossIndex - 1].y;
					// A type 4 boss sends the formation back home as it takes over.
					switch (boss.bossType) {
						case 4:
							formationPhase = 2;
							break;
						default:
							break;
					}
				} else {
					// After the last boss the stage counts as cleared and the 100-tick exit
					// starts.
					bossActive = false;
					stageCleared = true;
					bossDefeatTimer = 100;
				}
			}
		}
		drawAirEnemies(graphics);
		drawItems(graphics);
		drawPlayer(graphics);
		drawPlayerBullets(graphics);
		drawEnemyBullets(graphics);
		drawGameOverOverlay(graphics);
		if (bossActive && boss.appear) {
			// The boss title banner blinks for the first 40 frames of each boss; its images are
			// freed while no boss is shown.
			this.bossTitleImages[0] = loadImage(this.bossTitleImages[0], "/bosst0.png");
			this.bossTitleImages[1] = loadImage(this.bossTitleImages[1], "/bosst1.png");
			if (bossTitleTimer < 40) {
				bossTitleTimer++;
				if (frameCounter % 8 < 4) {
					graphics.drawImage(this.bossTitleImages[0], 0, screenHeight >> 1, Graphics.BOTTOM | Graphics.LEFT);
					graphics.drawImage(this.bossTitleImages[1], screenWidth >> 1, (screenHeight >> 1) - this.bossTitleImages[0].getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
				}
			}
		} else {
			bossTitleTimer = 0;
			this.bossTitleImages[1] = null;
			this.bossTitleImages[0] = null;
		}
		graphics.setFont(font);
		drawOutlinedText(graphics, "\u8d85\u7ea7\u4fee\u7406\u5382", screenWidth, screenHeight, 16777215, 0, Graphics.BOTTOM | Graphics.RIGHT);
		// In state 14 fire and bomb are cleared so the level banner takes no game input.
		// dialogIndex is 1-based.
		if (gameState == 14) {
			charging = false;
			chargeRelease = false;
			graphics.drawImage(dialogImages[dialogIndex - 1], screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
			drawSoftKeys(graphics, "\u786e\u5b9a", "");
		}
		drawHud(graphics);
		// updateStageExit runs inside paint, so the game advances once per repaint, after drawing.
		updateStageExit();
		if (gameState == 8) {
			drawPauseMenu(graphics);
		}
		if (gameState == 102) {
			paintShop(graphics);
		}
		if (gameState == 103) {
			paintNotice(graphics);
		}
	}

	/**
	 * Loading screen (state 7) with help text: subState 0 frees menu and stage assets, 1 runs the
	 * game UI loader and 2 the stage UI loader, one step per frame, before play starts.
	 */
	private void drawTutorialLoading(Graphics graphics) {
		loadStepIndex++;
		graphics.setColor(0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		graphics.drawImage(backgrounds[0], screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
		graphics.drawImage(backgrounds[4], 5, (screenHeight >> 1) - backgrounds[0].getHeight() / 4, 0);
		graphics.drawImage(backgrounds[4], 92, (screenHeight >> 1) + backgrounds[0].getHeight() / 4 - 2, Graphics.BOTTOM | Graphics.LEFT);
		graphics.drawImage(backgrounds[5], screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
		// covers the unfilled part of the progress bar
		graphics.setColor(0);
		// A black box hides the unfilled part of the bar: at step 4 it covers x 86 to 206, leaving
		// 40 of the 160 px showing.
		graphics.fillRect(46 + loadStepIndex * 10, (screenHeight >> 1) + 2, 160 - loadStepIndex * 10, 6);
		graphics.setFont(font);
		drawOutlinedText(graphics, "\u6e38\u620f\u6559\u7a0b", screenWidth >> 1, 5, 5078150, 0, Graphics.HCENTER | Graphics.TOP);
		graphics.setColor(5078150);
		for (int i = 0; i < wrappedText.length; i++) {
			graphics.drawString(wrappedText[i], 10, backgrounds[0].getHeight() + (i + 1) * lineHeight + 5, 0);
		}
		switch (subState) {
			case 0:
				{
					loadData(0, false, 999);
					loadData(2, false, 999);
					// Set to -1 so the increment on the next frame starts the next loader at step
					// 0.
					loadStepIndex = -1;
					subState++;
					return;
				}
			case 1:
				if (loadData(1, true, loadStepIndex)) {
					loadStepIndex = -1;
					subState++;
					return;
				}
				break;
			case 2:
				if (loadData(2, true, loadStepIndex)) {
					// resetGame reads stageLayers, which stage loader step 7 has loaded.
					resetGame();
					loadStepIndex = -1;
					setState((byte) 3);
					// Only backgrounds[0] is kept after loading.
					for (int i = 1; i < backgrounds.length; i++) {
						backgrounds[i] = null;
					}
					// The role is saved at every stage start, so a continue resumes at this stage.
					saveRole();
					// Stage 1 is the trial: later stages start with the SMS activation until the
					// game is activated (trialTime -1).
					if (stageNo > 1 && trialTime != -1L) {
						sendState = 0;
						notice = "试玩结束！发送一条短信即可开启正版游戏，继续后面的关卡。&按确定键发送短信，按退出键返回主菜单。";
						setState((byte) 101);
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * The record layout is hp, score, bombCount, weaponLevel (ints), stageNo (byte), planeType (int), 21
	 * bytes in all. loadRole must read them in the same order. Record 1 is the first one added.
	 */
	public final void saveRole() {
		try {
			RecordStore store = RecordStore.openRecordStore("ldz", true);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(stream);
			out.writeInt(hp);
			out.writeInt(score);
			out.writeInt(bombCount);
			out.writeInt(weaponLevel);
			out.writeByte(stageNo);
			out.writeInt(planeType);
			byte[] data = stream.toByteArray();
			if (store.getNumRecords() > 0) {
				store.setRecord(1, data, 0, data.length);
			} else {
				store.addRecord(data, 0, data.length);
			}
			stream.close();
			store.closeRecordStore();
		} catch (Exception e) {
			System.out.println("Can't save Role RMS");
		}
	}

	/**
	 * Reads the role record in saveRole's order. An empty store leaves the fields unchanged and
	 * any failure is only printed.
	 */
	private void loadRole() {
		try {
			RecordStore store = RecordStore.openRecordStore("ldz", true);
			if (store.getNumRecords() > 0) {
				ByteArrayInputStream stream = new ByteArrayInputStream(store.getRecord(1));
				DataInputStream in = new DataInputStream(stream);
				hp = in.readInt();
				score = in.readInt();
				bombCount = in.readInt();
				weaponLevel = in.readInt();
				stageNo = in.readByte();
				planeType = in.readInt();
				in.close();
				stream.close();
			}
			store.closeRecordStore();
		} catch (Exception e) {
			System.out.println("Can't load Role RMS");
		}
	}

	/**
	 * Prepares a stage for play: full hp, entry climb, empty enemy, bullet and drop pools, no
	 * boss, and on a fresh start at stage 1 also a new run.
	 */
	private void resetGame() {
		clearHitEffects();
		clearBombEffects();
		// Run statistics reset only on a fresh start at stage 1. Later stages keep score, bombCount
		// and weaponLevel.
		if (stageNo == 1 && !resumedGame) {
			score = 0;
			bombCount = 3;
			weaponType = 0;
			weaponLevel = 1;
			wingmanMode = 0;
			for (int i = 0; i < wingmanActive.length; i++) {
				wingmanActive[i] = false;
				// Wingmen wait below the screen until launched.
				wingmanY[i] = screenHeight + wingmanWidth;
				dropPickupCount[i] = 0;
				noticeTimer = 0;
			}
		}
		// Set before loadRole below, which may replace it with the saved value.
		hp = maxHp;
		initPlayer();
		playerAlive = true;
		deathAnimTimer = 0;
		invincibleTimer = 60;
		riseTimer = 20;
		fireCooldown = 20;
		playerX = screenWidth >> 1;
		playerY = screenHeight + 20;
		scheduleLoaded = false;
		frameCounter = 0;
		bgScrollY = 0;
		if (stageLayers.length > 1) {
			scrollSpeed = 4;
		} else {
			scrollSpeed = 2;
		}
		formationPhase = -1;
		bossActive = false;
		stageCleared = false;
		for (int i = 0; i < bombActive.length; i++) {
			bombActive[i] = false;
		}
		for (int i = 0; i < 100; i++) {
			playerShotActive[i] = false;
		}
		for (int i = 0; i < 20; i++) {
			enemyActive[i] = false;
			// 99 marks the slot free without an explosion to play.
			enemyExplodeFrame[i] = 99;
			enemyFireTimer[i] = 99;
		}
		for (int i = 0; i < 100; i++) {
			eBulletAlive[i] = false;
		}
		for (int i = 0; i < 10; i++) {
			dropActive[i] = false;
		}
		// This must stay last. The saved hp, score, bombCount, weaponLevel, stageNo and planeType
		// overwrite the defaults set above.
		if (resumedGame) {
			loadRole();
		}
	}

	// An empty label hides that side of the soft key bar
	private void drawSoftKeys(Graphics graphics, String left, String right) {
		if (left.equals("")) {
			// The bar is one image; clipping from x 168 shows only its right part.
			graphics.setClip(168, screenHeight - hudImages[5].getHeight(), screenWidth, screenHeight - hudImages[5].getHeight());
			graphics.drawImage(hudImages[5], 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
		} else if (right.equals("")) {
			// Clipping to 72 px shows only its left part.
			graphics.setClip(0, screenHeight - hudImages[5].getHeight(), 72, screenHeight - hudImages[5].getHeight());
			graphics.drawImage(hudImages[5], 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
		} else {
			graphics.setClip(0, screenHeight - hudImages[5].getHeight(), screenWidth, screenHeight - hudImages[5].getHeight());
			graphics.drawImage(hudImages[5], 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
		}
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}

	/**
	 * Fills a rectangle with 60 × 10 tiles, one extra row and column covering any remainder, so a
	 * 240 × 56 panel takes 5 × 6 tiles; the clip keeps them inside.
	 */
	private void drawTiledPanel(Graphics graphics, int x, int y, int width, int height, boolean withBackground) {
		if (withBackground) {
			graphics.drawImage(titleImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
		}
		graphics.setClip(x, y, width, height);
		for (int row = 0; row < height / 10 + 1; row++) {
			for (int col = 0; col < width / 60 + 1; col++) {
				graphics.drawImage(panelTile, x + col * 60, y + row * 10, Graphics.TOP | Graphics.LEFT);
			}
		}
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}

	/**
	 * Rank screen (state 9): the five high scores with their place numbers, drawn with the two
	 * digit strips.
	 */
	private void drawRankScreen(Graphics graphics) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		graphics.setClip(0, 16, screenWidth, 115);
		graphics.drawImage(backgrounds[0], 0, 16, 0);
		graphics.setClip(0, screenHeight - 18 - 99, screenWidth, screenHeight);
		graphics.drawImage(backgrounds[0], 0, screenHeight - 18, Graphics.BOTTOM | Graphics.LEFT);
		graphics.setClip(0, 115, screenWidth, 88);
		graphics.drawImage(backgrounds[0], screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
		graphics.setColor(16777215);
		graphics.setClip(0, 0, screenWidth, screenHeight);
		drawOutlinedText(graphics, "\u6392\u884c\u699c", screenWidth >> 1, 30, 16777215, 0, Graphics.HCENTER | Graphics.TOP);
		for (int i = 0; i < highScores.length; i++) {
			drawText(graphics, 1, String.valueOf(i + 1), 20, 98 + i * 20);
			drawText(graphics, 0, String.valueOf(highScores[i]), (screenWidth >> 1) + 10, 98 + i * 20);
		}
		drawSoftKeys(graphics, "", "\u8fd4\u56de");
	}

	/**
	 * Help screen (state 4): wrappedText, prepared by the caller, over the three-band background.
	 */
	private void drawHelpScreen(Graphics graphics) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		graphics.setClip(0, 16, screenWidth, 115);
		graphics.drawImage(backgrounds[0], 0, 16, 0);
		graphics.setClip(0, screenHeight - 18 - 99, screenWidth, screenHeight);
		graphics.drawImage(backgrounds[0], 0, screenHeight - 18, Graphics.BOTTOM | Graphics.LEFT);
		graphics.setClip(0, 115, screenWidth, 88);
		graphics.drawImage(backgrounds[0], screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
		graphics.setClip(0, 0, screenWidth, screenHeight);
		drawOutlinedText(graphics, "\u5e2e\u52a9", screenWidth >> 1, 30, 16777215, 0, Graphics.HCENTER | Graphics.TOP);
		graphics.setFont(font);
		for (int i = 0; i < wrappedText.length; i++) {
			drawOutlinedText(graphics, wrappedText[i], 10, i * lineHeight + 90, 16777215, 0, 0);
		}
		drawSoftKeys(graphics, "", "\u8fd4\u56de");
	}

    /**
     * Resolves player shot hits each frame from inside drawing, so hit flashes are drawn on the
     * enemy. Normal shots test boxes and usually end on a hit, bomb kinds hit every enemy, and the
     * column shot (kind 5) reaches 66 px up and down.
     */
    private void updateShots(Graphics g) {
        // Cleared here and set again below by each live kind 5 shot.
        bombActive[2] = false;
        for (int i = 0; i < 100; ++i) {
            if (!this.playerShotActive[i]) continue;
            switch (this.playerShotKind[i]) {
                case 0:
                case 1:
                case 2:
                case 10:
                case 11:
                case 12: {
                    // Positions are in tenths: a shot is removed once its y is above -10 px or its
                    // x is off either edge.
                    if (this.playerShotY[i] / 10 < -10 ||
                            this.playerShotX[i] / 10 < 0 ||
                            this.playerShotX[i] / 10 > screenWidth) {
                        this.playerShotActive[i] = false;
                        break;
                    }
                    // While charging, normal shots stay alive but deal no damage.
                    if (this.charging) break;
                    for (int j = 0; j < 20; ++j) {
                        if (!this.enemyActive[j])
                            continue;
                        if (Math.abs(this.playerShotX[i] / 10 - this.enemyX[j]) <= (this.enemyWidth[j] >> 1) + this.playerShotWidth[i] &&
                                Math.abs(this.playerShotY[i] / 10 - this.enemyY[j]) <= (this.enemyHeight[j] >> 1) + this.playerShotHeight[i]) {
                            // The hit flash frame comes from frameCounter % 10: 0-2 gives frame 0,
                            // 3-4 frame 1, 5-6 frame 2, 7-8 frame 3 and 9 frame 4.
                            if (this.frameCounter % 10 > 8) {
                                g.drawImage(this.hitFlashImages[4], this.enemyX[j], this.enemyY[j], Graphics.HCENTER | Graphics.BOTTOM);
                            } else if (this.frameCounter % 10 > 6) {
                                g.drawImage(this.hitFlashImages[3], this.enemyX[j], this.enemyY[j], Graphics.HCENTER | Graphics.BOTTOM);
                            } else if (this.frameCounter % 10 > 4) {
                                g.drawImage(this.hitFlashImages[2], this.enemyX[j], this.enemyY[j], Graphics.HCENTER | Graphics.BOTTOM);
                            } else if (this.frameCounter % 10 > 2) {
                                g.drawImage(this.hitFlashImages[1], this.enemyX[j], this.enemyY[j], Graphics.HCENTER | Graphics.BOTTOM);
                            } else {
                                g.drawImage(this.hitFlashImages[0], this.enemyX[j], this.enemyY[j], Graphics.HCENTER | Graphics.BOTTOM);
                            }

                            // Health is checked before damage, so an enemy dies on the first
                            // contact after its health has reached zero: a 40-health enemy hit for
                            // 20 needs three contacts.
                            if (this.enemyHealth[j] <= 0) {
                                this.killEnemy(j);
                            } else {
                                this.enemyHit[j] = true;
                                // Damage per hit: kind 0 always does 2. Any other kind does 10
                                // when planeType is 1, and otherwise 5 * weaponLevel + 5, so
                                // level 3 gives 20. A weaponLevel outside 1 to 5 does no damage.
                                if (this.playerShotKind[i] == 0) {
                                    this.enemyHealth[j] = this.enemyHealth[j] - 2;
                                } else if (this.planeType == 1) {
                                    this.enemyHealth[j] = this.enemyHealth[j] - 10;
                                } else {
                                    switch (this.weaponLevel) {
                                        case 1: {
                                            this.enemyHealth[j] = this.enemyHealth[j] - 10;
                                            break;
                                        }
                                        case 2: {
                                            this.enemyHealth[j] = this.enemyHealth[j] - 15;
                                            break;
                                        }
                                        case 3: {
                                            this.enemyHealth[j] = this.enemyHealth[j] - 20;
                                            break;
                                        }
                                        case 4: {
                                            this.enemyHealth[j] = this.enemyHealth[j] - 25;
                                            break;
                                        }
                                        case 5: {
                                            this.enemyHealth[j] = this.enemyHealth[j] - 30;
                                        }
                                    }
                                }
                            }
                            // piercing shots (kind 1) stay alive after a hit
                            if (this.playerShotKind[i] != 1) {
                                this.playerShotActive[i] = false;
                            }
                        }
                    }
                    // bossHitBox is indexed by bossType - 1, so bossType must start at 1. Its two
                    // entries are compared as half-extents on x and y.
                    if (this.boss.appear &&
                            Math.abs(this.playerShotX[i] / 10 - this.boss.x) <= this.bossHitBox[this.boss.bossType - 1][0] + this.playerShotWidth[i] &&
                            Math.abs(this.playerShotY[i] / 10 - this.boss.y) <= this.bossHitBox[this.boss.bossType - 1][1] + this.playerShotHeight[i]) {
                        // The impact point is stored in pixels in the effect slot with the same
                        // index as the bullet. hitEffectX, hitEffectY and hitEffectActive therefore
                        // need at least 100 entries.
                        this.hitEffectActive[i] = true;
                        this.hitEffectX[i] = this.playerShotX[i] / 10;
                        this.hitEffectY[i] = this.playerShotY[i] / 10;
                        if (this.playerShotKind[i] == 0) {
                            BossFight.takeDamageBoss(this.boss, 2);
                        } else if (this.planeType == 1) {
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

                        this.playerShotActive[i] = false;
                    }
                    break;
                }
                case 3:
                case 4: {
                    // Kinds 3 and 4 live only while bombActive[0] or bombActive[1] respectively is
                    // true. They have no position test against enemies, so every active enemy
                    // takes 50 each frame.
                    if (!this.bombActive[this.playerShotKind[i] - 3]) {
                        this.playerShotActive[i] = false;
                        break;
                    }
                    for (int j = 0; j < 20; ++j) {
                        if (this.enemyActive[j]) {

                            if (this.enemyHealth[j] <= 0) {
                                this.killEnemy(j);
                                continue;
                            }
                            this.enemyHit[j] = true;
                            this.enemyHealth[j] = this.enemyHealth[j] - 50;
                        }
                    }
                    // Bomb kinds reach the boss anywhere within half a screen plus its hit box.
                    if (!this.boss.appear || Math.abs(this.playerShotX[i] / 10 - this.boss.x) > this.bossHitBox[this.boss.bossType - 1][0] + (screenWidth >> 1) || Math.abs(this.playerShotY[i] / 10 - this.boss.y) > this.bossHitBox[this.boss.bossType - 1][1] + (screenHeight >> 1)) break;
                    BossFight.takeDamageBoss(this.boss, 50);
                    break;
                }
                case 5: {
                    // bombActive[2] stays true while a column shot exists, which blocks
                    // launchWingmen.
                    this.bombActive[2] = true;
                    if (this.playerShotY[i] / 10 + 66 < 0) {
                        this.playerShotActive[i] = false;
                        break;
                    }

                    for (int j = 0; j < 20; ++j) {
                        if (!this.enemyActive[j]) continue;
                        // Column shots hit within 8 px horizontally and 66 px vertically of the
                        // enemy's half size.
                        if (Math.abs(this.playerShotX[i] / 10 - this.enemyX[j]) <= (this.enemyWidth[j] >> 1) + 8 && Math.abs(this.playerShotY[i] / 10 - this.enemyY[j]) <= (this.enemyHeight[j] >> 1) + 66) {
                            if (this.enemyHealth[j] <= 0) {
                                this.killEnemy(j);
                                continue;
                            }
                            this.enemyHit[j] = true;
                            this.enemyHealth[j] = this.enemyHealth[j] - 6;
                        }
                    }
                    if (!this.boss.appear || Math.abs(this.playerShotX[i] / 10 - this.boss.x) > this.bossHitBox[this.boss.bossType - 1][0] + 8 || Math.abs(this.playerShotY[i] / 10 - this.boss.y) > this.bossHitBox[this.boss.bossType - 1][1] + 66)
                        break;
                    BossFight.takeDamageBoss(this.boss, 18);
                }
            }
        }
    }

    /**
     * Runs hit resolution, then draws the surviving shots; kinds 3 and 4 draw the chain explosion
     * and the beam instead of a bullet image.
     */
    private void drawPlayerBullets(Graphics g) {
        this.updateShots(g);
        for (int i = 0; i < 100; ++i) {
            if (!this.playerShotActive[i]) continue;
            switch (this.playerShotKind[i]) {
                case 0:
                case 1:
                case 2: {
                    int width;
                    int height;
                    // Width and height come from frame 0 and are used for both animation frames.
                    width = this.shotImages[this.playerShotPattern[i]][0].getWidth();
                    height = this.shotImages[this.playerShotPattern[i]][0].getHeight();
                    if (this.charging) break;
                    // On planeType 0 a shot is drawn as several copies. Pattern 3 appears three
                    // times at -40, 0 and +40 pixels. Other patterns appear as a pair at ±8 on
                    // weapon level 3 and at ±13 otherwise. Collision still uses the single stored
                    // position.
                    if (this.planeType == 0) {
                        if (this.playerShotPattern[i] != 3) {
                            if (this.weaponLevel == 3) {
                                g.drawRegion(this.shotImages[this.playerShotPattern[i]][this.frameCounter % 4 / 2], 0, 0, width, height, this.playerShotTransform[i], this.playerShotX[i] / 10 - 8, this.playerShotY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                                g.drawRegion(this.shotImages[this.playerShotPattern[i]][this.frameCounter % 4 / 2], 0, 0, width, height, this.playerShotTransform[i], this.playerShotX[i] / 10 + 8, this.playerShotY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                                break;
                            }
                            g.drawRegion(this.shotImages[this.playerShotPattern[i]][this.frameCounter % 4 / 2], 0, 0, width, height, this.playerShotTransform[i], this.playerShotX[i] / 10 - 13, this.playerShotY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                            g.drawRegion(this.shotImages[this.playerShotPattern[i]][this.frameCounter % 4 / 2], 0, 0, width, height, this.playerShotTransform[i], this.playerShotX[i] / 10 + 13, this.playerShotY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                            break;
                        }
                        g.drawRegion(this.shotImages[this.playerShotPattern[i]][this.frameCounter % 4 / 2], 0, 0, width, height, this.playerShotTransform[i], this.playerShotX[i] / 10 - 40, this.playerShotY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        g.drawRegion(this.shotImages[this.playerShotPattern[i]][this.frameCounter % 4 / 2], 0, 0, width, height, this.playerShotTransform[i], this.playerShotX[i] / 10 + 40, this.playerShotY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        g.drawRegion(this.shotImages[this.playerShotPattern[i]][this.frameCounter % 4 / 2], 0, 0, width, height, this.playerShotTransform[i], this.playerShotX[i] / 10, this.playerShotY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        break;
                    }
                    g.drawRegion(this.shotImages[this.playerShotPattern[i]][this.frameCounter % 4 / 2], 0, 0, width, height, this.playerShotTransform[i], this.playerShotX[i] / 10, this.playerShotY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                    break;
                }
                case 3: {
                    // Chain explosion: chainDone[j] false means slot j is playing, and chainFrame[j] is
                    // its frame in bombImages (0 to 3, so at least four images). chainPos
                    // holds x,y pairs at 2j and 2j+1. Frames advance every other tick, and chainDone
                    // and counts must be the same length. This block runs once per active kind 3
                    // shot, so two such shots advance the chain twice as fast.
                    for (int j = 0; j < this.chainDone.length; j++) {
                        if (!this.chainDone[j]) {
                            g.drawImage(this.bombImages[this.chainFrame[j]], this.chainPos[j << 1], this.chainPos[(j << 1) + 1], Graphics.HCENTER | Graphics.VCENTER);
                            if ((this.frameCounter & 1) == 0) {
                                this.chainFrame[j]++;
                                if (this.chainFrame[j] > 3) {
                                    this.chainDone[j] = true;
                                } else if (this.chainFrame[j] == 2) {
                                    // halfway through, start the next explosion in the chain
                                    this.chainIndex++;
                                    if (this.chainIndex < this.chainFrame.length) {
                                        this.chainDone[this.chainIndex] = false;
                                        this.chainFrame[this.chainIndex] = 0;
                                    }
                                }
                            }
                        }
                    }
                    // Once chainIndex has moved past the last slot and that slot has finished,
                    // bombTimer is set to 70. This repeats every frame the kind 3 shot stays
                    // active.
                    if (this.chainIndex > this.chainDone.length - 1 && this.chainDone[this.chainDone.length - 1]) {
                        this.bombTimer = 70;
                    }
                    break;
                }
                case 4: {
                    g.setClip(0, 0, screenWidth, screenHeight);
                    if (this.frameCounter % 4 < 2) {
                        // The beam image jumps half a screen to either side of the shot every two
                        // frames.
                        g.drawImage(beamImage[0], this.playerShotX[i] / 10 + (screenWidth / 2), this.playerShotY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        break;
                    }
                    g.drawImage(beamImage[0], this.playerShotX[i] / 10 - (screenWidth / 2), this.playerShotY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                }
            }
        }
    }

    /**
     * Adds points and grants one hp the first time the score passes each threshold: going from
     * 19000 to 21000 passes 20000 and gives one hp. At most one threshold is counted per call.
     */
    private void addScore(int n) {
        this.score += n;

        // A score below the first threshold means a new run, so the count starts over.
        if (this.score < this.progressThresholds[0] && this.progressLevel != 0) {
            this.progressLevel = 0;
        }
        if (this.progressLevel < this.progressThresholds.length && this.score >= this.progressThresholds[this.progressLevel]) {
            this.progressLevel++;
            this.hp++;
        }
    }

    // Draws the text with a one-pixel outline in backgroundColor around it.
    private static void drawOutlinedText(Graphics g, String text, int x, int y, int color, int backgroundColor, int anchor) {

        g.setColor(backgroundColor);
        // Nine offset draws, centre included, make a one-pixel border before the text is drawn on
        // top.
        for (byte i = -1; i <= 1; ++i) {
            byte j = -1;
            while (j <= 1) {
                g.drawString(text, x + i, y + j, anchor);
                ++j;
            }
        }

        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    // First call loads the wave list for the current mode; each later call spawns the next wave,
    // and once the list is exhausted the boss is activated.
    private void runSpawnScript() {
        if (!this.scheduleLoaded) {
            // Stage 1 uses waves 10 and 40 to 48, stage 2 waves 11 to 20, and stages 3 and 4 waves
            // 50 to 60 with 0 as a pause.
            switch (this.stageNo) {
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
            // From here on scheduleLoaded only marks that the schedule is loaded. The loading call
            // spawns nothing, and the next call starts at entry 0. Any stageNo other than 1 to 4
            // leaves spawnSchedule as it was.
            this.scheduleLoaded = true;
            this.scheduleIndex = 0;
            return;
        }
        if (this.scheduleIndex < this.spawnSchedule.length) {
            // Entries that match no case in spawnWave, such as the 0s in stage 3, spawn nothing and
            // act as an empty beat.
            this.spawnWave(this.spawnSchedule[this.scheduleIndex++]);
            return;
        }
        // The boss is activated once, on the call after the last wave; scheduleIndex keeps rising,
        // so later calls do nothing.
        if (this.scheduleIndex++ == this.spawnSchedule.length) {
            this.bossActive = true;
            this.boss.appear = true;
        }
    }

    /**
     * Places an enemy of the given type in a free slot; subtype becomes its starting enemyState
     * and enemyDrop the item type it leaves on death, where values of 4 or more leave nothing.
     */
    private void spawnEnemyTagged(int type, int x, int y, int subtype, int enemyDrop) {
        for (int i = 19; i >= 0; --i) {
            // Slots are searched from 19 down. A slot is reused only when it is inactive and its
            // enemyExplodeFrame has reached 18, and spawning sets that timer to 99. If no slot
            // qualifies, the enemy is not spawned and nothing reports it.
            if (this.enemyActive[i] || this.enemyExplodeFrame[i] < 18) continue;
            this.enemyActive[i] = true;
            this.enemyExplodeFrame[i] = 99;
            this.enemyFireTimer[i] = 0;
            this.enemyHit[i] = false;
            this.enemyFired[i] = false;

            this.enemyType[i] = type;
            this.enemyX[i] = x;
            this.enemyY[i] = y;
            this.enemyState[i] = subtype;
            this.enemyDrop[i] = enemyDrop;
            this.enemyDy[i] = (this.enemyDx[i] = 0);

            // type indexes enemyImages (60 rows) and enemyHealthTable at type - 10, so it must
            // lie in 10 to 59. Width and height come from frame 0, and enemyReward keeps the
            // starting health.
            this.enemyWidth[i] = enemyImages[type][0].getWidth();
            this.enemyHeight[i] = enemyImages[type][0].getHeight();
            this.enemyHealth[i] = this.enemyHealthTable[type - 10];
            this.enemyReward[i] = this.enemyHealth[i];
            break;
        }
    }

    private void spawnEnemy(int type, int x, int y, int subtype) {
        // 99 is the enemyDrop for plain spawns; queueEnemy passes its own.
        this.spawnEnemyTagged(type, x, y, subtype, 99);
    }

    /**
     * Spawns an item carrier: the same as spawnEnemy but with the item type chosen by the wave.
     */
    private void queueEnemy(int type, int x, int y, int subtype, int enemyDrop) {
        this.spawnEnemyTagged(type, x, y, subtype, enemyDrop);
    }

    /**
     * Spawns one wave id from the schedule as a fixed or random group above or beside the screen;
     * ids without a case spawn nothing.
     */
    private void spawnWave(int wave) {
        switch (wave) {
            case 10: {

                // Five type 10 at fifths of the width, 48 px apart; x 48 gets two, the second 60
                // px higher.
                this.spawnEnemy(10, screenWidth / 5, -10, 0);
                this.spawnEnemy(10, (screenWidth / 5) * 2, -60, 0);
                this.spawnEnemy(10, (screenWidth / 5) * 3, -20, 0);
                this.spawnEnemy(10, (screenWidth / 5) * 4, -70, 0);
                this.spawnEnemy(10, (screenWidth / 5), -70, 0);
                return;
            }
            case 11: {

                // The subtype becomes extra descent speed: state 1 falls at scrollSpeed + 1, state
                // 2 at scrollSpeed + 2.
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

                // Two from each side; state 1 moves right 2 px per tick and -1 moves left.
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
                // Tagged waves 14, 15 and 16 pass enemyDrop 3, (weaponType + 1) % 3 and
                // weaponType. The same set of values is spread over waves 46 to 48 and 58 to 60.
                this.queueEnemy(13, (screenWidth >> 1), -22, 15, (this.weaponType + 1) % 3);
                return;
            }
            case 16: {
                this.queueEnemy(13, (screenWidth / 3) * 2, -22, 16, this.weaponType);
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
                // 3 to 5 enemies evenly spaced; with 4 they sit at x 48, 96, 144 and 192. Each
                // starts between y -91 and 0 with an extra speed of 1 to 4.
                byte enemyCount4 = (byte) (Math.abs(this.random.nextInt() % 3) + 3);
                for (int j = 1; j <= enemyCount4; ++j) {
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
                // 4 to 7 enemies 30 px apart from x 30; a negative random number picks type 12,
                // otherwise 11.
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
                // A pair from the two top corners; state 0 flies right and state 1 left.
                this.spawnEnemy(41, -20, -20, 0);
                this.spawnEnemy(41, screenWidth + 20, -20, 1);
                return;
            }
            case 43: {
                // Two diagonal lines of four, one from each side, each enemy 20 px further out and
                // higher than the last.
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
                this.queueEnemy(46, (screenWidth / 3), 0, 0, this.weaponType);
                return;
            }
            case 47: {
                this.queueEnemy(46, (screenWidth / 3) * 2, 0, 0, (this.weaponType + 1) % 3);
                return;
            }
            case 48: {
                this.queueEnemy(46, (screenWidth >> 1), 0, 0, 3);
                return;
            }
            case 50: {

                // Subtypes 1 and 2 add to the descent speed.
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
                // Three type 52 at fixed x, staggered in height.
                this.spawnEnemy(52, 35, -22, 1);
                this.spawnEnemy(52, 85, -69, 1);
                this.spawnEnemy(52, 133, -40, 1);
                return;
            }
            case 53: {

                // As wave 18, but with type 50 and extra speeds of 1 to 3.
                byte enemyCount = (byte) (Math.abs(this.random.nextInt() % 3) + 3);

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

                this.queueEnemy(50, (screenWidth >> 1), -18, 59, this.weaponType);
                return;
            }
            case 60: {

                this.queueEnemy(50, (screenWidth / 3) * 2, -18, 60, (this.weaponType + 1) % 3);
            }
        }
    }

    //-------------------- GENERIC SUBSYSTEMS --------------------

    // Enemies

    private void enemyMoveAI() {
        for (int i = 0; i < 20; i++) {
            // Delete rather than move enemy ships that have left the play area
            if (enemyX[i] < -100 || enemyX[i] > screenWidth + 100 || enemyY[i] < -100 || enemyY[i] > screenHeight + 50) {
                enemyActive[i] = false;
            } else if (this.enemyActive[i]) {
                // Each movement strategy uses enemyState as its state. States that are held
                // for a single call mark the moment when fireEnemyBullets fires a volley.
                switch (this.enemyType[i]) {
                    // Movement strategy - Drop to ground
                    case 10:
                        // Descent speed scales with scrollSpeed. State 0 becomes 1 at a tenth of the
                        // height (32 px at 320). State 1 lasts one call and is the volley state.
                        this.enemyDy[i] = this.scrollSpeed + 1;
                        switch (this.enemyState[i]) {
                            case 0:
                                if (this.enemyY[i] >= screenHeight / 10) {
                                    this.enemyState[i]++;
                                }
                                break;
                            case 1:
                                this.enemyState[i]++;
                                break;
                        }
                        break;
                    // Movement strategy - Dive to ground
                    case 11:
                    case 12:
                        if (this.enemyState[i] < 100 && this.enemyState[i] >= 0) {
                            // The starting state is added once to the speed and then replaced by
                            // 100: state 2 with scrollSpeed 4 falls 6 px per tick.
                            this.enemyDy[i] = this.scrollSpeed + enemyState[i];
                            this.enemyState[i] = 100;
                        }
                        switch (this.enemyState[i]) {
                            case 100:
                                // Both types move on at 320 / 12 = 26 px; state 101 lasts one call
                                // and is their volley state.
                                if (this.enemyType[i] == 11 && this.enemyY[i] >= screenHeight / 12) {
                                    this.enemyState[i]++;
                                }
                                if (this.enemyType[i] == 12 && this.enemyY[i] >= screenHeight / 12) {
                                    this.enemyState[i]++;
                                }
                                break;
                            case 101:
                                this.enemyState[i]++;
                                break;
                        }
                        break;
                    // Movement strategy - Dive bomb
                    case 13:
                        switch (this.enemyState[i]) {
                            case -1:
                            case 1:
                                this.enemyDy[i] = this.scrollSpeed + 1;
                                // state << 1 gives a sideways speed of ±2.
                                this.enemyDx[i] = this.enemyState[i] << 1;
                                this.enemyState[i] = 0;
                                break;
                            case 14:
                            case 15:
                            case 16:
                                this.enemyDy[i] = this.scrollSpeed + 2;
                                // The carriers queued by waves 14 to 16 fall faster and stay in
                                // state 99, which never fires.
                                this.enemyState[i] = 99;
                                break;
                            default:
                                break;
                        }
                        break;
                    // Movement strategy - Stay on one of the boss's anchor points
                    case 39:
                        // The condition reduces to bossType 1 with the boss shown.
                        if (this.boss.bossType == 1 && (this.boss.bossType != 1 || this.boss.appear)) {
                            // enemyState picks the anchor point, so it must be a valid row
                            // of boss.bossMovePrepPoints. The enemy is placed on it rather than moved by
                            // its own velocity, apart from the dx/dy added below.
                            this.enemyX[i] = this.boss.x + this.boss.bossMovePrepPoints[this.enemyState[i]][0];
                            this.enemyY[i] = this.boss.y + this.boss.bossMovePrepPoints[this.enemyState[i]][1];
                        } else {
                            this.enemyActive[i] = false;
                        }
                        break;
                    case 40:
                        this.enemyDy[i] = 3;
                        switch (this.enemyState[i]) {
                            case 0:
                                // 320 >> 10 is 0, so any y of 0 or more moves state 0 on at once.
                                if (this.enemyY[i] >= screenHeight >> 10) {
                                    this.enemyState[i]++;
                                }
                                break;
                            case 1:
                                this.enemyState[i]++;
                                break;
                        }
                        break;
                    // Movement strategy - Traverse side to side in a diagonal
                    case 41:
                    case 42:
                        switch (this.enemyState[i]) {
                            case 0:
                                this.enemyDx[i] = 3;
                                this.enemyDy[i] = 5;
                                // State 0 flies right and down until x reaches 40; state 1 flies
                                // left until x is 200 or less. Both then pass through state 2 for
                                // one call, where type 41 fires.
                                if (this.enemyX[i] >= screenWidth / 6) {
                                    this.enemyState[i] = 2;
                                }
                                break;
                            case 1:
                                this.enemyDx[i] = -3;
                                this.enemyDy[i] = 5;
                                if (this.enemyX[i] <= screenWidth / 6 * 5) {
                                    this.enemyState[i] = 2;
                                }
                                break;
                            case 2:
                                this.enemyState[i]++;
                                break;
                            case 3:
                                // In state 3 dy drops by one on each tick that starts at a y
                                // divisible by 4.
                                if (this.enemyY[i] % 4 == 0) {
                                    this.enemyDy[i]--;
                                }
                                break;
                        }
                        break;
                    // Movement strategy - Drop to ground
                    case 46:
                        // Type 46 carriers fall at twice the scroll speed plus 1 for their whole
                        // life.
                        this.enemyDy[i] = (this.scrollSpeed << 1) + 1;
                        break;
                    // Movement strategy - Dive to ground
                    case 50:
                        // As with types 11 and 12, a start state of 0 to 9 adds to the descent
                        // speed. States 58 to 60, the item carriers that spawnWave queues, start
                        // a slow descent, and the state then counts on past 60.
                        if (this.enemyState[i] >= 0 && this.enemyState[i] < 10) {
                            this.enemyDx[i] = 0;
                            this.enemyDy[i] = this.scrollSpeed + enemyState[i];
                            this.enemyState[i] = 10;
                        }
                        if (this.enemyState[i] >= 58 && this.enemyState[i] <= 60) {
                            this.enemyDx[i] = 0;
                            this.enemyDy[i] = this.scrollSpeed + 1;
                            this.enemyState[i]++;
                        }

                        switch (this.enemyState[i]) {
                            case 10:
                                // State 11 lasts one call at 32 px and is the volley state; state
                                // 12 keeps falling.
                                if (this.enemyY[i] >= screenHeight / 10) {
                                    this.enemyState[i] = 11;
                                }
                                break;
                            case 11:
                                this.enemyState[i] = 12;
                                break;
                        }
                        break;
                    // Movement strategy - Drop, wait, then fly back up
                    case 51:
                        switch (this.enemyState[i]) {
                            case 0:
                                this.enemyDy[i] = 4;
                                // Type 51 falls 4 px per tick to a third of the height, about 106
                                // px, and stops; states 1 to 9 count up one per tick, firing at 5,
                                // and state 10 flies back up.
                                if (this.enemyY[i] >= screenHeight / 3) {
                                    this.enemyDy[i] = 0;
                                    this.enemyState[i]++;
                                }
                                break;
                            case 10:
                                this.enemyDy[i] = -4;
                                break;
                            default:
                                this.enemyState[i]++;
                                break;
                        }
                        break;
                    // Movement strategy - Descend, then speed up and keep firing
                    case 52:
                        switch (this.enemyState[i]) {
                            case 1: // Descend
                                this.enemyDy[i] = this.scrollSpeed + 1;
                                this.enemyState[i]++;
                                break;
                            case 2: // Wait until a third of the way down
                                // Arrival is when y is within one step of a third of the height.
                                if (Math.abs(this.enemyY[i] - screenHeight / 3) < this.enemyDy[i]) {
                                    this.enemyState[i]++;
                                }
                                break;
                            case 3: // Speed up and start firing
                                // enemyFired is cleared when the enemy is drawn, so this state
                                // gives one volley in the same tick.
                                this.enemyDy[i] = this.scrollSpeed << 2;
                                this.enemyFired[i] = true;

                                this.enemyState[i]++;
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }

                // Movement is applied after the state update, so a velocity set this tick is used
                // at once.
                this.enemyX[i] += this.enemyDx[i];
                this.enemyY[i] += this.enemyDy[i];
            }
        }
    }

    /**
     * This spawns the bullets of attack pattern enemyType (0 to 2) from the given point. Any
     * other value spawns nothing.
     */
    private void fireEnemyPattern(int enemyType, int enemyX, int enemyY, int enemyIndex) {
        switch (enemyType) {
            // Attack pattern - Four-bullet spread
            case 0:
                // Velocities are tenths of a pixel per tick: (-40, 20) moves 4 px left and 2 px
                // down.
                spawnBullet(2, enemyX, enemyY, -40, 20, enemyIndex);
                spawnBullet(2, enemyX, enemyY, -10, 25, enemyIndex);
                spawnBullet(2, enemyX, enemyY, 10, 25, enemyIndex);
                spawnBullet(2, enemyX, enemyY, 40, 25, enemyIndex);
                break;
            // Attack pattern - Three-in-a-row strategy
            case 1:
                spawnBullet(1, enemyX, enemyY, -8, 15, enemyIndex);
                spawnBullet(1, enemyX, enemyY, 0, 25, enemyIndex);
                spawnBullet(1, enemyX, enemyY, 8, 15, enemyIndex);
                break;
            // Attack pattern - Two shots aimed at the player
            case 2:
                // computeVelocity with speed 4 gives a main component of 16; × 3 makes 48, about
                // 4.8 px per tick toward the player. The second shot aims 10 px to the player's
                // right.
                aimVelocity = computeVelocity(enemyX, enemyY, playerX, playerY, 4);
                spawnBullet(0, enemyX, enemyY, aimVelocity[0] * 3, aimVelocity[1] * 3, enemyIndex);
                aimVelocity = computeVelocity(enemyX, enemyY, playerX + 10, playerY, 4);
                spawnBullet(0, enemyX, enemyY, aimVelocity[0] * 3, aimVelocity[1] * 3, enemyIndex);
                break;
            default:
                break;
        }
    }

    // Lets each live enemy fire according to its type and state
    private void fireEnemyBullets() {
        for (int i = 0; i < 20; i++) {
            if (this.enemyActive[i]) {
                switch (this.enemyType[i]) {
                    case 10:
                        if (enemyState[i] == 1) {
                            // The sign of a random int picks one of two patterns about evenly.
                            if (random.nextInt() < 0) {
                                fireEnemyPattern(1, enemyX[i], enemyY[i], i);
                            } else {
                                fireEnemyPattern(2, enemyX[i], enemyY[i], i);
                            }
                        }
                        break;
                    case 11:
                    case 12:
                        if (enemyState[i] == 101) {
                            if (random.nextInt() < 0) {
                                fireEnemyPattern(1, enemyX[i], enemyY[i], i);
                            } else {
                                fireEnemyPattern(2, enemyX[i], enemyY[i], i);
                            }
                        }
                        break;
                    case 13:
                        // Type 13 fires once, on its 30th tick, and only in state 0; carriers in
                        // state 99 never fire.
                        if (++enemyFireTimer[i] == 30) {
                            if (enemyFireTimer[i] == 30 && enemyState[i] == 0) {
                                fireEnemyPattern(1, enemyX[i], enemyY[i], i);
                            }
                        }
                        break;
                    case 20:
                        enemyFireTimer[i]++;
                        break;
                    // Enemies attached to the boss fire on a 120-frame cycle
                    case 39:
                        if (this.boss.bossType == 1 && this.boss.bossState == 1) {
                            this.enemyFireTimer[i]++;
                            // The cycle wraps at 120, so timer values above 119 are never matched.
                            // The anchor index (enemyState 0 to 3) selects which schedule runs.
                            this.enemyFireTimer[i] = this.enemyFireTimer[i] % 120;
                            switch (this.enemyState[i]) {
                                case 0:
                                    if (this.enemyFireTimer[i] == 1) {
                                        fireEnemyPattern(0, enemyX[i], enemyY[i], i);
                                    }
                                    // Three staggered bursts of four shots, from points 40, 20 and
                                    // 0 px to the right of the enemy, moving right and down.
                                    if (this.enemyFireTimer[i] >= 20 && enemyFireTimer[i] <= 32 && enemyFireTimer[i] % 4 == 0) {
                                        spawnBullet(2, enemyX[i] + 40, enemyY[i], 30, 40, i);
                                    }
                                    if (this.enemyFireTimer[i] >= 28 && enemyFireTimer[i] <= 40 && this.enemyFireTimer[i] % 4 == 0) {
                                        spawnBullet(2, enemyX[i] + 20, enemyY[i], 30, 40, i);
                                    }
                                    if (this.enemyFireTimer[i] >= 36 && enemyFireTimer[i] <= 48 && this.enemyFireTimer[i] % 4 == 0) {
                                        spawnBullet(2, enemyX[i], enemyY[i], 30, 40, i);
                                    }
                                    if (this.enemyFireTimer[i] == 52 || this.enemyFireTimer[i] == 84) {
                                        fireEnemyPattern(1, enemyX[i], enemyY[i], i);
                                    }
                                    break;
                                case 1:
                                    if (this.enemyFireTimer[i] == 5) {
                                        fireEnemyPattern(1, enemyX[i], enemyY[i], i);
                                    }
                                    if (this.enemyFireTimer[i] == 60 || this.enemyFireTimer[i] == 90) {
                                        fireEnemyPattern(1, enemyX[i], enemyY[i], i);
                                    }
                                    break;
                                case 2:
                                    if (this.enemyFireTimer[i] == 5) {
                                        fireEnemyPattern(1, enemyX[i], enemyY[i], i);
                                    }
                                    if (this.enemyFireTimer[i] == 68 || this.enemyFireTimer[i] == 98) {
                                        fireEnemyPattern(1, enemyX[i], enemyY[i], i);
                                    }
                                    break;
                                case 3:
                                    if (this.enemyFireTimer[i] == 1) {
                                        fireEnemyPattern(0, enemyX[i], enemyY[i], i);
                                    }
                                    if (this.enemyFireTimer[i] >= 24 && enemyFireTimer[i] <= 36 && enemyFireTimer[i] % 4 == 0) {
                                        // The mirror of anchor 0: bursts from points to the left
                                        // of the enemy, moving left and down.
                                        spawnBullet(2, enemyX[i] - 40, enemyY[i], -30, 40, i);
                                    }
                                    if (this.enemyFireTimer[i] >= 32 && enemyFireTimer[i] <= 44 && this.enemyFireTimer[i] % 4 == 0) {
                                        spawnBullet(2, enemyX[i] - 20, enemyY[i], -30, 40, i);
                                    }
                                    if (this.enemyFireTimer[i] >= 40 && enemyFireTimer[i] <= 52 && this.enemyFireTimer[i] % 4 == 0) {
                                        spawnBullet(2, enemyX[i], enemyY[i], -30, 40, i);
                                    }
                                    if (this.enemyFireTimer[i] == 76 || this.enemyFireTimer[i] == 106) {
                                        fireEnemyPattern(1, enemyX[i], enemyY[i], i);
                                    }
                                    break;
                            }
                        }
                        break;
                    case 40:
                        if (enemyState[i] == 1) {
                            fireEnemyPattern(2, enemyX[i], enemyY[i], i);
                        }
                        break;
                    case 41:
                        if (enemyState[i] == 2) {
                            fireEnemyPattern(1, enemyX[i], enemyY[i], i);
                        }
                        break;
                    case 51:
                        if (enemyState[i] == 5) {
                            if (random.nextInt() < 0) {
                                fireEnemyPattern(1, enemyX[i], enemyY[i], i);
                            } else {
                                fireEnemyPattern(2, enemyX[i], enemyY[i], i);
                            }
                        }
                        break;
                    case 50:
                        if (enemyState[i] == 11) {
                            if (random.nextInt() < 0) {
                                fireEnemyPattern(2, enemyX[i], enemyY[i], i);
                            } else {
                                fireEnemyPattern(1, enemyX[i], enemyY[i], i);
                            }
                        }
                        break;
                    case 52:
                        if (enemyFired[i]) {
                            fireEnemyPattern(1, enemyX[i], enemyY[i], i);
                        }
                        break;
                }
            }
        }
    }

    // Removes an enemy and drops its item
    private void killEnemy(int enemyIndex) {
        // enemyDrop below 4 is an item type; 99, used for plain spawns, drops nothing.
        if (this.enemyDrop[enemyIndex] < 4) {
            spawnDrop(enemyDrop[enemyIndex], enemyX[enemyIndex], enemyY[enemyIndex]);
        }
        addScore(this.enemyReward[enemyIndex]);

        this.enemyActive[enemyIndex] = false;
        // Frame 0 starts the 18-frame explosion, during which the slot cannot be reused.
        this.enemyExplodeFrame[enemyIndex] = 0;
    }

    // Projectiles
    private void spawnBullet(int type, int x, int y, int dx, int dy, int enemyIndex) {
        // Slots are searched from 99 down; when none is free the bullet is not spawned.
        for (int i = 99; i >= 0; i--) {
            if (!this.eBulletAlive[i]) {
                this.eBulletAlive[i] = true;
                this.eBulletType[i] = type;
                // Positions are stored × 10, matching velocities in tenths of a pixel.
                this.eBulletX[i] = x * 10;
                this.eBulletY[i] = y * 10;
                this.eBulletDx[i] = dx;
                this.eBulletDy[i] = dy;

                if (type == 3) {
                    // Grenades start their burst countdown at 10.
                    this.eBulletTimer[i] = 10;
                } else {
                    this.eBulletTimer[i] = 0;
                }

                // Mark the enemy that fired; 999 means no enemy
                if (enemyIndex != 999) {
                    this.enemyFired[enemyIndex] = true;
                }
                break;
            }
        }
    }

    /**
     * Draws each live enemy bullet, type 0 to 4, at its pixel position.
     */
    private void drawEnemyBullets(Graphics g) {
        for (int i = 99; i >= 0; i--) {
            if (this.eBulletAlive[i]) {
                switch (this.eBulletType[i]) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        // (frameCounter % 4) / 2 alternates between two frames, switching every 2
                        // frames.
                        g.drawImage(this.eBulletImages[this.eBulletType[i]][(this.frameCounter % 4) / 2], this.eBulletX[i] / 10, this.eBulletY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        break;
                }
            }
        }
    }

    /**
     * Moves each live enemy bullet by its velocity; a type 4 bullet instead follows the boss until
     * its timer reaches -26.
     */
    private void moveBullets() {
        for (int i = 99; i >= 0; i--) {
            if (this.eBulletAlive[i]) {
                if (this.eBulletType[i] == 4 && eBulletTimer[i] > -26) {
                    // Type 4 stays attached below the boss for a while
                    this.eBulletX[i] = this.boss.x * 10;
                    this.eBulletY[i] = (this.boss.y + this.boss.rays[7][1] + this.boss.bossFrame[0] + 84) * 10;
                } else {
                    // Move all other bullets
                    this.eBulletX[i] += this.eBulletDx[i];
                    this.eBulletY[i] += this.eBulletDy[i];
                }
            }
        }
    }

    // Handles all bullet collisions
    private void checkBulletHits() {
        for (int i = 99; i >= 0; i--) {
            if (this.eBulletAlive[i]) {
                // eBulletTimer counts down every frame for every live bullet. A grenade (type 3) starts
                // at 10 and bursts on the 11th check, when eBulletTimer reaches -1. A type 4 starts at 0
                // and stays pinned under the boss until eBulletTimer drops to -26.
                this.eBulletTimer[i]--;
                // Check if grenade projectile expired
                if (this.eBulletType[i] == 3 && this.eBulletTimer[i] < 0) {
                    this.eBulletAlive[i] = false;

                    // Summon new shells
                    int x = this.eBulletX[i] / 10;
                    int y = this.eBulletY[i] / 10;
                    // Only every other entry of dirX/dirY is used, with doubled speed. The
                    // shells have owner 999, so no enemy is marked as having fired. A shell that
                    // lands in a slot below i is checked later in this same pass. One that lands
                    // at or above i waits until the next frame.
                    for (int j = 0; j < this.dirX.length; j += 2) {
                        spawnBullet(0, x, y, this.dirX[j] * 2, this.dirY[j] * 2, 999);
                    }
                }
                // Check if bullet went off-screen
                if (this.eBulletX[i] / 10 < 0 || this.eBulletX[i] / 10 > screenWidth) {
                    // A bullet marked dead here still gets the player and wingman tests below in
                    // this pass.
                    this.eBulletAlive[i] = false;
                } else if (this.eBulletY[i] / 10 < 0 || this.eBulletY[i] / 10 > screenHeight) {
                    this.eBulletAlive[i] = false;
                }
                // Check if hit player case
                if (this.playerAlive && Math.abs(this.eBulletX[i] / 10 - this.playerX) <= this.hitSize[0] + this.eBulletHitBoxes[this.eBulletType[i]][0] && Math.abs(this.eBulletY[i] / 10 - this.playerY) <= this.hitSize[1] + this.eBulletHitBoxes[this.eBulletType[i]][1]) {
                    // A type 4 bullet is not removed by a hit, so it can hit again on later ticks
                    // once invincibility ends.
                    if (this.eBulletType[i] != 4) {
                        this.eBulletAlive[i] = false;
                    }
                    flashX = this.eBulletX[i] / 10;
                    flashY = this.eBulletY[i] / 10;
                    this.hitPlayer();
                }

                // Check if hit target case
                if (this.wingmanMode != 2) {
                    for (int m = 0; m < this.wingmanActive.length; m++) {
                        // Subtraction binds tighter than the shift, so the half-width is
                        // (wingmanWidth - 15) >> 1. For example, a width of 55 gives 20 px, plus
                        // the bullet's own half-width.
                        if (this.wingmanActive[m] && Math.abs(this.eBulletX[i] / 10 - this.wingmanX[m]) <= (this.wingmanWidth - 15 >> 1) + this.eBulletHitBoxes[this.eBulletType[i]][0]
                                && Math.abs(this.eBulletY[i] / 10 - this.wingmanY[m]) <= (this.wingmanHeight - 10 >> 1) + this.eBulletHitBoxes[this.eBulletType[i]][1]) {
                            if (this.eBulletType[i] != 4) {
                                this.eBulletAlive[i] = false;
                            }
                            // A hit does not lower wingmanCooldown here. A wingman is only removed once
                            // its cooldown is already at or below zero.
                            if (this.wingmanCooldown[m] <= 0) {
                                this.wingmanActive[m] = false;
                                this.wingmanExploding[m] = true;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws each live drop; its animation frame switches every 5 frames.
     */
    private void drawItems(Graphics g) {
        for (int i = 9; i >= 0; i--) {
            if (this.dropActive[i]) {
                if (this.dropType[i] <= 3) {
                    g.drawImage(dropImages[this.dropType[i]][(this.frameCounter % 10) / 5], this.dropX[i], this.dropY[i], Graphics.HCENTER | Graphics.VCENTER);
                }
            }
        }
    }

    private void spawnDrop(int type, int x, int y) {
        // There are 10 drop slots. A drop is silently lost when all of them are live.
        for (int i = 9; i >= 0; i--) {
            if (!this.dropActive[i]) {
                this.dropActive[i] = true;
                this.dropType[i] = type;
                this.dropTimeout[i] = 500;

                this.dropX[i] = x;
                this.dropY[i] = y;

                // nextInt() % 8 lies in -7..7, so its absolute value is 0..7. Values 0 to 3 use a
                // stored direction and 4 to 7 use the same one reversed. dropDirections needs at
                // least 4 rows.
                int direction = Math.abs(random.nextInt() % 8);
                if (direction < 4) {
                    // One of the stored directions
                    this.dropDx[i] = this.dropDirections[direction][0];
                    this.dropDy[i] = this.dropDirections[direction][1];
                } else {
                    // One of the stored directions, reversed
                    this.dropDx[i] = -this.dropDirections[direction - 4][0];
                    this.dropDy[i] = -this.dropDirections[direction - 4][1];
                }
                break;
            }
        }
    }

    /**
     * Bounces each drop around the screen for 500 ticks, then lets it drift until it is 10 px
     * outside, where it is removed.
     */
    private void moveDrops() {
        for (int i = 9; i >= 0; i--) {
            if (this.dropActive[i]) {
                // Check if reached end of life
                if (--this.dropTimeout[i] <= 0) {
                    // Yes - remove once it has left the screen
                    if (this.dropX[i] < -10 || this.dropX[i] > screenWidth + 10 || this.dropY[i] < -10 || this.dropY[i] > screenHeight + 10) {
                        this.dropActive[i] = false;
                    }
                }
                // No - bounce off the screen edges
                else {
                    // The drop is clamped 10 px inside the edge before its direction is reversed.
                    // This stops it sticking outside and flipping direction every frame.
                    if (this.dropX[i] < 10 || this.dropX[i] > screenWidth - 10) {
                        if (this.dropX[i] < 10) {
                            this.dropX[i] = 10;
                        }
                        if (this.dropX[i] > screenWidth - 10) {
                            this.dropX[i] = screenWidth - 10;
                        }
                        this.dropDx[i] *= -1;
                    }
                    if (this.dropY[i] < 10 || this.dropY[i] > screenHeight - 10) {
                        if (this.dropY[i] < 10) {
                            this.dropY[i] = 10;
                        }
                        if (this.dropY[i] > screenHeight - 10) {
                            this.dropY[i] = screenHeight - 10;
                        }
                        this.dropDy[i] *= -1;
                    }
                }

                // All cases
                this.dropX[i] += this.dropDx[i];
                this.dropY[i] += this.dropDy[i];
            }
        }
    }

    /**
     * Collects drops touching the live player: the item is applied, the drop removed and the
     * first-pickup banner counted per type.
     */
    private void pickUpDrops() {
        for (int i = 9; i >= 0; i--) {
            if (this.dropActive[i]) {
                if (playerAlive) {
                    // A drop is collected within 21 px horizontally and 12 px vertically of the
                    // player.
                    if (Math.abs(this.playerX - this.dropX[i]) <= 21 && Math.abs(this.playerY - this.dropY[i]) <= 12) {
                        // While cooldown is non-zero, touching a drop does not collect it and
                        // instead resets cooldown to 200.
                        if (this.pickupCooldown == 0) {

                            // Type 2 is collected as type 0
                            if (this.dropType[i] == 2) {
                                // Type 2 is collected as type 0 and keeps type 0 for the counting
                                // below.
                                this.dropType[i] = 0;
                            }
                            collectItem(this.dropType[i]);

                            this.dropActive[i] = false;

                            // The count goes up to 2, and 1 starts the banner in drawGame; a
                            // pickup once the count is 2 releases that type's banner image.
                            if (dropPickupCount[dropType[i]] < 2) {
                                dropPickupCount[dropType[i]]++;
                            } else {
                                this.itemNoticeImages[dropType[i]] = null;
                            }

                        } else {
                            this.pickupCooldown = 200;
                        }
                    }
                }
            }
        }
    }

    // Computes a velocity for projectiles to take in order to aim directly
    // x0,y0: starting x and y of the projectile
    // x1,y1: target x and y of the projectile
    // speed: multiplier applied to both components
    public static int[] computeVelocity(int x0, int y0, int x1, int y1, int speed) {
        int[] velocity = new int[2];
        int dx = 0; // X component of dimensionless velocity vector
        int dy = 0; // Y component of dimensionless velocity vector
        // The larger axis gets ±4 and the other is scaled by integer division: from (0, 0) to (30,
        // 10) gives (4, 1), then × speed 4 gives (16, 4).
        if (Math.abs(x0 - x1) > Math.abs(y0 - y1)) {

            if (x1 < x0) {
                dx = -4;

            } else {
                dx = 4;
            }
            if (y1 < y0) {
                dy = -(Math.abs(y0 - y1) * 4 / Math.abs(x0 - x1));

            } else {
                dy = Math.abs(y0 - y1) * 4 / Math.abs(x0 - x1);
            }
        } else {
            if (Math.abs(x0 - x1) < Math.abs(y0 - y1)) {

                if (y1 < y0) {
                    dy = -4;

                } else {
                    dy = 4;
                }
                if (x1 < x0) {
                    dx = -(Math.abs(x0 - x1) * 4 / Math.abs(y0 - y1));

                } else {
                    dx = Math.abs(x0 - x1) * 4 / Math.abs(y0 - y1);
                }
            } else {
                // Equal distances, including the same point, give a diagonal of ±4 on both axes.
                if (x1 < x0) {
                    dx = -4;
                } else {
                    dx = 4;
                }
                if (y1 < y0) {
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

    /**
     * Splits message into lines at '\n', at '&' and whenever the summed character widths reach
     * maxWidth. A '\n' is appended first so the last line is emitted; text already ending in '\n'
     * therefore yields a trailing empty line.
     */
    private String[] wrapText(String message, int maxWidth) {
        int lineStart = 0;
        int lineCount = 0; // Number of lines produced so far
        int lineWidth = 0;
        Vector lines = new Vector(); // Contains lines stored as unparsed strings
        message = message + '\n';
        for (int i = 0; i < message.length(); i++)
            // Break the line when it gets too wide or at '&' and '\n'
            if ((lineWidth += this.font.charWidth(message.charAt(i))) >= maxWidth || (message.charAt(i) == '&') || (message.charAt(i) == '\n')) {
                lines.addElement(new String(message.substring(lineStart, i)));
                // On a width break the character at i is kept and starts the next line; a '\n' or
                // '&' is skipped instead.
                lineStart = i;
                if (message.charAt(i) == '\n') {
                    lineStart++;
                }
                if (message.charAt(i) == '&') {
                    lineStart++;
                    // highlightLine gets the index of the line that ended at the '&'. It is left
                    // unchanged when the text has no '&'.
                    this.highlightLine = lineCount;
                }
                lineCount++;
                lineWidth = 0;
            }
        // Create array of proper size
        String[] result = new String[lines.size()];
        // Fill array with lines
        for (int i = 0; i < lines.size(); i++) {
            result[i] = (String) lines.elementAt(i);
        }
        // return ref.
        return result;
    }

    /**
     * Draws white text with a black outline built from four one-pixel offsets.
     */
    private static void drawWhiteOutlinedText(String text, int x, int y, int anchor, Graphics g) {
        g.setColor(0);
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x, y + 1, anchor);
        g.drawString(text, x, y - 1, anchor);
        g.setColor(0xffffff);
        g.drawString(text, x, y, anchor);
    }

    private static void log(String message) {
        System.out.println(message);
    }

    /**
     * Only stores the key; the game loop acts on it. A second press before the next pass replaces
     * the first.
     */
    public final void keyPressed(int keyCode) {
        this.lastKey = keyCode;
    }

    /**
     * Handles the pending lastKey for the current state. Some branches assign state directly
     * instead of calling setState.
     */
    private void updateGameState() {
        switch (gameState) {
        case 1:
            // From subState 0, any real key only moves to subState 1. The key that wakes the menu
            // never also moves the cursor or selects an entry.
            if (subState == 0 && lastKey != -99) {
                subState = 1;
                return;
            }
            if (subState == 1) {
                // While resumedGame is set, the first key after returning here is swallowed and only
                // clears the flag.
                if (lastKey != -99 && resumedGame) {
                    resumedGame = false;
                    return;
                }

                switch (lastKey) {
                    // Up and down wrap around the eight entries.
                    case -1:
                    case KEY_NUM2:
                        cursor--;
                        if (cursor < 0) {
                            cursor = cursorMax;
                        }
                        return;
                    case -2:
                    case KEY_NUM8:
                        cursor++;
                        if (cursor > cursorMax) {
                            cursor = 0;
                        }
                        return;
                }

                if (lastKey == -6 || lastKey == -5) {
                    switch (cursor) {
                        case 0:
                            // New game: the activation record is read again, the title images
                            // freed and the intro cutscene started.
                            loadRecord();
                            for (int i = 0; i < titleImages.length; i++)
                                titleImages[i] = null;
                            setState((byte) 15);
                            break;
                        case 1:
                            loadRecord();
                            // Continue reads the saved role; a positive saved score counts as a
                            // save and goes to loading with resumedGame set, so resetGame restores
                            // the role.
                            loadRole();
                            resumedGame = true;
                            if (score > 0) {
                                for (int i = 0; i < backgrounds.length; i++)
                                    backgrounds[i] = loadImage(backgrounds[i], "/tui" + i + ".png");
                                storyLines = new String[] { "释放核弹： 0键\n蓄力攻击：按住5键集气，集满后松开5键" };
                                wrappedText = wrapText(storyLines[0], screenWidth - font.stringWidth("帮助"));
                                setState((byte) 7);
                                stopMusic();
                                setState((byte) 7);
                            }
                            else {
                                notice = "无存档！";
                                wrappedText = wrapText(notice, screenWidth - 50);
                            }
                            break;
                        case 2:
                            // Entries 2 and 7 open the exit dialog directly; its text and action
                            // depend on whether cursor is 2.
                            gameState = 105;
                            break;
                        //排行榜
                        case 3:
                            // Entry 3 opens the energy store from the title; inGame is false
                            // there, so leaving it returns to the menu.
                            setState((byte) 16);
                            break;
                        case 4:
                            setState((byte) 9);
                            break;
                        case 5:
                            storyLines = new String[] { "战机移动：导航键与2、4、6、8键\n系统菜单：游戏中左软键\n返回游戏：游戏中右软键\n释放核弹：0键\n蓄力攻击：按住5键集气，集满后松开5键\n", };
                            wrappedText = wrapText(storyLines[0], screenWidth - font.stringWidth("帮助"));
                            setState((byte) 4);
                            break;
                        case 6:
                            storyLines = new String[] { "示例软件公司\n客服电话:\n000-00000000\n客服邮箱:\nsupport@mail.example\n", };
                            wrappedText = wrapText(storyLines[0], screenWidth - font.stringWidth("帮助"));
                            setState((byte) 2);
                            break;
                        case 7:
                            gameState = 105;
                            break;
                    }
                }

                if (lastKey == -7 || lastKey == -22) {
                    subState = 0;
                    return;
                }
            }
            break;

        case 2:
        case 4:
        case 9:
            // Key -7 on help, about or rank returns to the pause menu when opened from it, and
            // otherwise to the title menu.
            if (lastKey == -7) {
                if (lastState == 8) {
                    if (uploadEnabled)
                        uploadReturnMode = 2;
                    else
                        uploadReturnMode = 0;
                    setState((byte) 8);
                }
                else {
                    setState((byte) 1);
                    subState = 1;
                }
            }
            break;

        case 3:
        {
            // 按住5键蓄力
            if (lastKey == KEY_NUM5 || lastKey == -5)
                charging = true;
            // Key 0 is the bomb. wingmanMode restarts at 0 when none of wingmanActive[0..3] is set, and
            // otherwise climbs by one per press up to 2.
            if (lastKey == KEY_NUM0) {
                if (!wingmanActive[0] &&
                    !wingmanActive[1] &&
                    !wingmanActive[2] &&
                    !wingmanActive[3])
                    wingmanMode = 0;
                if (wingmanMode < 2 && bombCount >= 0)
                    wingmanMode++;

                // All chain slots are marked done except slot 0, so a chain bomb starts from its
                // first blast.
                for (int i = 0; i < chainFrame.length; i++) {
                    chainFrame[i] = 0;
                    chainDone[i] = true;
                }
                chainDone[0] = false;

                chainIndex = 0;
                launchWingmen();
                return;
            }

            if (lastKey == -6)
            {
                charging = false;
                chargeRelease = false;
                // Continue after death. This rebuilds the current stage from levelData[stageNo -
                // 1], so stageNo must be at least 1. The first boss becomes the current one.
                if (hp <= 0) {
                    // 续关：重建本关并清空场上敌机与子弹
                    tutorialDone = 1;
                    boss.appear = false;
                    bossActive = false;
                    stageCleared = false;

                    bosses = new BossFight[levelData[stageNo - 1].length];
                    for (int i = 0; i < bosses.length; i++)
                        bosses[i] = new BossFight(this, levelData[stageNo - 1][i]);
                    boss = bosses[0];
                    this.bossIndex = 0;

                    for (int i = 0; i < bombActive.length; i++) {
                        bombActive[i] = false;
                    }

                    // These fixed bounds require enemyActive, enemyExplodeFrame and enemyFireTimer to hold at
                    // least 20 entries, eBulletAlive 100 and dropActive 10. Enemies cleared here
                    // get 99 in both timers.
                    for (int i = 0; i < 20; i++) {
                        if (enemyActive[i]) {
                            enemyActive[i] = false;
                            enemyExplodeFrame[i] = 99;
                            enemyFireTimer[i] = 99;
                        }
                    }

                    for (int i = 0; i < 100; i++) {
                        if (eBulletAlive[i])
                            eBulletAlive[i] = false;
                    }

                    for (int i = 0; i < 10; i++) {
                        if (dropActive[i])
                            dropActive[i] = false;
                    }

                    // The run's score is offered to the high-score table before hp is restored.
                    updateHighScores();
                    hp = maxHp;
                }
                else {
                    log("aa" + hp);
                    stopMusic();
                    setState((byte) 8);
                    cursor = 0;

                    // lastKey is cleared here as well, so the soft key that opened the pause menu
                    // is not read again by the menu.
                    clearKeys();
                    lastKey = -99;
                }
            }
            else if (lastKey == -7) {
                // Key -7 after game over goes to upload or the title; during play it opens the
                // energy store.
                if (hp <= 0) {
                    // uploadReturnMode 2 is set when returning to state 8 while uploadEnabled is set. It routes a
                    // finished run to the score upload screen (state 50) rather than straight back
                    // to the title.
                    if (uploadReturnMode == 2) {
                        message = "您可以免费上传QQ游戏积分，（不含通讯费）参与排名。与本游戏的其他玩家和QQ好友进行挑战，进入游戏论坛查看更多详细PK战况！";
                        labels = wrapText(message, screenWidth - 30);
                        setState((byte) 50);
                    }
                    else {
                        tutorialDone = 0;
                        setState((byte) 1);
                        subState = 1;
                        stopMusic();
                        playMusic();

                        cursor = 0;
                        loadData(2, false, 999);
                        loadData(0, true, 999);
                        updateHighScores();
                    }
                }
                else
                    setState((byte) 16); //暂停界面
            }
        }

            // Movement keys only set flags here; keyReleased clears them.
            switch (lastKey) {
                case -4: //Right
                case KEY_NUM6:
                    keyRight = true;
                    return;
                case -3:
                case KEY_NUM4: //Left
                    keyLeft = true;
                    return;
                case -2: //Down
                case KEY_NUM8:
                    keyDown = true;
                    return;
                case -1: //Up
                case KEY_NUM2:
                    keyUp = true;
                    return;
            }
            break;

        case 5:
            // The between-stage state lasts one tick: the charge is reset, the music restarted and
            // the next stage's story opened.
            chargeRelease = false;
            charging = false;

            chargeLevel = 0;
            stopMusic();
            playMusic();
            // stageNo advances before saveRole and loadStage, so the saved role and the
            // loaded intro text both belong to the next stage.
            stageNo++;

            saveRole();
            loadStage(true, stageNo);
            contentY = boxY + lineHeight;
            wrappedText = wrapText(storyLines[storyPage], 100);
            setState((byte) 13);
            break;

        case 6:
            if (lastKey == -7) {
                // Leaving the win screen ends the run: damage, score and the resume flag are reset
                // and the cleared role is saved.
                hitDamage = 1;
                score = 0;
                resumedGame = false;
                saveRole();

                winImages[0] = null;
                winImages[1] = null;

                loadData(0, true, 999);

                setState((byte) 1);
                cursor = 0;
                subState = 1;
                break;
            }
            if (lastKey == -6) {

                // Key -6 on the win screen plays the intro again.
                loadRecord();
                for (int i = 0; i < titleImages.length; i++)
                    titleImages[i] = null;

                dialogOpen = false;
                firstLine = 0;
                scrollIndex = 0;

                loadStage(true, 0);
                wrappedText = wrapText(storyLines[0], 100);
                setState((byte) 13);
                resumedGame = false;
            }
            break;

        case 8:
            switch (lastKey) {
                case -2:
                    // Down wraps with modulo. Up wraps by hand to the last entry, for example 0 →
                    // menuStrings.length - 1.
                    cursor = (cursor + 1) % menuStrings.length;
                    return;
                case -1:
                    cursor--;
                    if (cursor < 0)
                        cursor = menuStrings.length - 1;
                    return;
                default:
                    // Keys other than -6, -5 and -7 are ignored; -7 resumes play.
                    if (lastKey != -6 && lastKey != -5) {
                        if (lastKey == -7) {
                            stopMusic();
                            playMusic();
                            clearKeys();
                            setState((byte) 3);
                        }
                        break;
                    }
                    switch (cursor) {
                        case 0:
                            stopMusic();
                            playMusic();
                            clearKeys();
                            setState((byte) 3);
                            break;
                        case 1:
                            storyLines = new String[] { "战机移动：导航键与2、4、6、8键\n系统菜单：游戏中左软键\n返回游戏：游戏中右软键\n释放核弹：0键\n蓄力：按住5键集气，集满后松开5键\n" };
                            wrappedText = wrapText(storyLines[0], screenWidth - font.stringWidth("帮助"));
                            setState((byte) 4);
                            break;
                        case 2:
                            // Entry 2 asks for confirmation before returning to the title.
                            gameState = 107;
                            break;
                        case 3:
                            // The SMS shop starts with no message sent.
                            shopIndex = 0;
                            smsCount = 0;
                            sendState = 0;
                            setState((byte) 102);
                            break;
                    }
                    break;
            }
            break;

        //游戏设置界面（设定界面）
        case 10:
            if (lastKey == -6 || lastKey == -21) {
                // Key -6 or -21 turns music on and key -7 or -22 off; both load the menu art and
                // open the title. The stop and play below run on every tick of this state.
                musicOn = true;
                toggleImages[0] = null;
                toggleImages[1] = null;
                loadData(0, true, 999);
                cursor = 0;
                setState((byte) 1);
            }
            if (lastKey == -7 || lastKey == -22) {
                musicOn = false;
                toggleImages[0] = null;
                toggleImages[1] = null;
                loadData(0, true, 999);
                cursor = 0;
                setState((byte) 1);
            }

            stopMusic();
            playMusic();
            break;

        case 11:
            switch (lastKey) {
                case -6:
                case -5:
                case KEY_NUM5:
                    // Confirming the plane starts loading.
                    setState((byte) 7);
                    break;
                case -4:
                case KEY_NUM6:
                    // planeType only ever takes 0 or 1. Left and right both toggle between them.
                    if (planeType == 0)
                        planeType++;
                    else
                        planeType = 0;
                    break;
                case -3:
                case KEY_NUM4:
                    if (planeType > 0)
                        planeType--;
                    else
                        planeType = 1;
                    break;
            }
            break;

        case 12:
            switch (lastKey) {
                case -7:
                case -6:
                case -5:
                case KEY_NUM5:
                    setState((byte) 1);
                    subState = 1;
                    break;
                case -4:
                case -3:
                case KEY_NUM4:
                case KEY_NUM6:
                    switchTab();
                    break;
            }
            break;

        case 13:
            if (lastKey != -99) {
                // Dialogue mode: a key either shows the next page of lines or, at the end of the
                // text, the next story page.
                if (lastState != 1 && !dialogOpen && lastState != 6) {
                    if (atTextEnd) {
                        firstLine = 0;
                        scrollIndex = 0;

                        // After the last story page the story art is freed and the help text
                        // wrapped for loading; only stage 1 goes through plane selection first.
                        if (storyPage >= storyLines.length - 1) {
                            stopMusic();
                            loadStage(false, stageNo);

                            for (int i = 0; i < backgrounds.length; i++)
                                backgrounds[i] = loadImage(backgrounds[i], "/tui" + i + ".png");

                            storyLines = new String[] { "释放核弹：0键\n蓄力攻击：按住5键集气，集满后松开5键" };
                            wrappedText = wrapText(storyLines[0], screenWidth - font.stringWidth("帮助"));
                            loadStage(false, 0);
                            loadStage(true, 6);

                            // Only the first stage goes through plane selection (state 11).
                            // Later stages go straight to state 7.
                            if (stageNo == 1)
                                setState((byte) 11);
                            else {
                                setState((byte) 7);
                            }
                        }
                        else {
                            storyPage++;
                            wrappedText = wrapText(storyLines[storyPage], 100);
                        }
                    }
                    else {
                        // Shows the page that starts where the previous one overflowed.
                        scrollIndex = firstLine;
                    }
                }
                else {
                    // In scroll mode any key jumps bgScrollY to the end, so paintScroller finishes
                    // the scroll on the next frame.
                    bgScrollY = panelH + wrappedText.length * (lineHeight << 1);
                }
            }
            break;

        case 14:
            if (lastKey == -6) {
                // Two banners, dialogIndex 1 and 2; the press after the second returns to play.
                dialogIndex++;
                if (dialogIndex > 2) {
                    clearKeys();
                    setState((byte) 3);
                }
            }
            break;

        case 15:
            switch (lastKey) {
                case -7:
                    cutsceneStep++;
                    // cutsceneStep never exceeds 8.
                    if (cutsceneStep > 8)
                        cutsceneStep = 8;
                    break;
            }
            break;

        case 16:
            switch (lastKey) {
                case -7:
                    storeBought = false;
                    storeRefused = false;
                    // With inGame set, leaving the shop returns to play (state 3) instead of
                    // the title.
                    if (inGame) {
                        System.out.println("ssssssssssssssssssssss");
                        stopMusic();
                        playMusic();
                        clearKeys();
                        setState((byte) 3);
                        break;
                    }
                    setState((byte) 1);
                    subState = 1;
                    break;

                case -6:
                case -5:
                    switch (storeIndex) {
                        case 0:
                            // A life needs enough score and hp below 3, and hp is capped at 3.
                            if (score >= lifePrice * lifePriceRate && hp < 3) {
                                storeBought = true;
                                score -= lifePrice * lifePriceRate;
                                hp++;
                                if (hp >= 3)
                                    hp = 3;
                                lifePriceRate++;
                                break;
                            }
                            // A refused purchase clears storeBought and flips storeRefused on each
                            // try. Moving the selection clears both.
                            storeBought = false;
                            storeRefused = !storeRefused;
                            break;
                        //火力更新
                        case 1:
                            // A bomb needs strictly more score than the price: above 1800 for the
                            // first, above 3600 for the second.
                            if (score > bombPrice * bombPriceRate) {
                                storeBought = true;
                                score -= bombPrice * bombPriceRate;
                                bombCount++;
                                bombPriceRate++;
                                break;
                            }
                            storeBought = false;
                            storeRefused = !storeRefused;
                            break;
                        //子弹更新
                        case 2:
                            // A weapon level needs enough score and a level below 5.
                            if (score >= powerPrice * powerPriceRate && weaponLevel < 5) {
                                storeBought = true;
                                score -= powerPrice * powerPriceRate;
                                weaponLevel++;
                                if (weaponLevel >= 5)
                                    weaponLevel = 5;
                                powerPriceRate++;
                                break;
                            }
                            storeBought = false;
                            storeRefused = !storeRefused;
                            break;
                    }
                    break;

                case -2:
                case KEY_NUM8: //Down
                    storeBought = false;
                    storeRefused = false;
                    storeIndex++;
                    // storeIndex wraps over the three upgradeNames entries in both directions.
                    if (storeIndex > upgradeNames.length - 1)
                        storeIndex = 0;
                    break;

                case -1:
                case KEY_NUM2: //Up
                    storeBought = false;
                    storeRefused = false;
                    storeIndex--;
                    if (storeIndex < 0)
                        storeIndex = upgradeNames.length - 1;
                    break;
            }
            break;

        case 50:
            switch (lastKey) {
                case -7:
                    // Leaving the upload screen ends the run the same way as the game-over route
                    // to the title.
                    uploadReturnMode = 0;
                    uploadEnabled = false;
                    uploadTicks = 0;
                    uploadConfirmed = false;
                    tutorialDone = 0;
                    setState((byte) 1);

                    subState = 1;
                    stopMusic();
                    playMusic();

                    cursor = 0;
                    loadData(2, false, 999);
                    loadData(0, true, 999);
                    updateHighScores();
                    break;

                case -6:
                    // run() hands the display back to this canvas after 51 passes.
                    uploadConfirmed = true;
                    break;
            }
            break;

        case 101:
            switch (lastKey) {

            case -7:
                // busy is set while a login started by startSending is in progress. Cancel is
                // ignored then, and fire does not start a second one.
                if (sendBusy)
                    return;

                // Key -7 on the activation screen returns to the title menu, loading its images
                // again.
                for (int wa = 0; wa < titleImages.length; wa++)
                    titleImages[wa] = loadImage(titleImages[wa], "/title_" + wa + ".png");

                setState((byte) 1);
                subState = 1;
                break;

            case -6: //Fire
                if (!sendBusy) {
                    sendBusy = true;
                    startSending();
                }
                break;
            case -2: //Down
                // The offset is not clamped; the clip hides text moved out of the area.
                textScroll += font.getHeight();
                break;
            case -1: //Up
                textScroll -= font.getHeight();
                break;
            }
            break;

        case 102:
            if (subState == 0) {
                switch (lastKey) {

                case -7: //Cancel
                    clearKeys();
                    setState((byte) 3);
                    break;

                case -6: //Fire
                    // The "not needed" entries 3 and 4 replace items 0 and 1 when hp is already
                    // full or the weapon is at level 5.
                    if (shopIndex == 0 && hp == maxHp)
                        shopIndex = 3;
                    if (shopIndex == 1 && weaponLevel == 5)
                        shopIndex = 4;
                    // The return keeps this same fire press from reaching the subState 1 block
                    // below.
                    subState = 1;
                    return;

                case KEY_NUM8:
                case -2: //Down
                    shopIndex++;
                    if (shopIndex > 2)
                        shopIndex = 0;
                    break;
                case KEY_NUM2:
                case -1: //Up
                    shopIndex--;
                    if (shopIndex < 0)
                        shopIndex = 2;
                    break;
                }
            }

            if (subState == 1) {
                switch (lastKey) {

                case -7: //Cancel
                    if (sendBusy)
                        return;

                    clearKeys();
                    setState((byte) 3);
                    break;

                case -6: //Fire
                    // Only choices 0 to 2 start a login. smsRequired is set before busy so that
                    // the progress shown starts from 1.
                    if (shopIndex < 3) {
                        if (!sendBusy) {
                            smsRequired = 1;
                            sendBusy = true;
                            startSending();
                        }
                        break;
                    }
                    // Entries 3 and 4 only close the shop on fire.
                    clearKeys();
                    setState((byte) 3);
                    break;
                }
            }
            break;

        case 103:
            if (lastKey != -99) {
                // Any key after a notice resumes play, with music if it is on.
                sendBusy = false;

                if (musicOn)
                    playMusic();

                setState((byte) 3);
                return;
            }
            break;

        case 105:
            switch (lastKey) {
                case -7:
                    // With cursor 2, key -7 opens appUrl and ends the game; otherwise it moves on
                    // to the more-games screen.
                    if (cursor == 2) {
                        try {
                            midlet.platformRequest(appUrl);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            gameRunning = false;
                        }
                        break;
                    }
                    gameState = 106;
                    break;
                case -6:
                    // Key -6 returns to the title menu.
                    setState((byte) 1);
                    subState = 1;
                    break;
            }
            break;

        case 106:
            switch (lastKey) {
                case -7:
                    // Key -7 on the more-games screen quits; key -6 opens appUrl first.
                    gameRunning = false;
                    break;
                case -6:
                    try {
                        midlet.platformRequest(appUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        gameRunning = false;
                    }
                    break;
            }
            break;

        case 107:
            switch (lastKey) {
                case -7:
                    // Key -7 goes back to the pause menu.
                    stopMusic();
                    setState((byte) 8);
                    cursor = 0;
                    clearKeys();
                    lastKey = -99;
                    break;
                case -6:
                    // Key -6 confirms: stage assets are freed, the menu loaded, the score offered
                    // to the table and the role saved.
                    stopMusic();
                    playMusic();
                    clearKeys();
                    setState((byte) 1);
                    cursor = 0;
                    subState = 1;
                    loadData(2, false, 999);
                    loadData(0, true, 999);
                    updateHighScores();
                    saveRole();
                    break;
            }
            break;
        }
        // Reached by every branch that does not return early; those leave lastKey for run() to
        // clear.
        lastKey = -99;
    }

    /**
     * Clears the buffered key and, during play, ends charging and movement; a release at
     * chargeLevel 26 starts the charged attack.
     */
    public final void keyReleased(int keyCode) {
        this.lastKey = -99;
        switch (gameState) {
            case 3:
                // 松开5键：蓄满则释放蓄力攻击
                if (keyCode == KEY_NUM5 || keyCode == -5) {
                    charging = false;
                    // The charged attack fires only if chargeLevel reached exactly 26 when 5 or
                    // fire is released. The charge restarts at 0 either way.
                    if (chargeLevel == 26)
                        chargeRelease = true;
                    chargeLevel = 0;
                }
                // Releases are matched by game action, while presses were matched by key code.
                switch (getGameAction(keyCode)) {
                    case UP:
                        keyUp = false;
                        return;
                    case LEFT:
                        keyLeft = false;
                        return;
                    case RIGHT:
                        keyRight = false;
                        return;
                    case DOWN:
                        keyDown = false;
                        return;
                    default:
                        return;
                }
            default:
                break;
        }
    }

    /**
     * Load high score.
     */
    private void loadHighScores() {
        int c = 0;// 用于存放从RecordStore中读取的数据的个数
        RecordStore rs = null;

        try {
            records.removeAllElements(); // 清空保存指示数据ID的Vector

            rs = RecordStore.openRecordStore("baiChi999", true);
            RecordEnumeration re = rs.enumerateRecords(null, null, true);

            while (re.hasNextElement()) {
                int id = re.nextRecordId();
                byte[] byteRecord = rs.getRecord(id);
                // Each record holds one score as decimal text.
                String str = new String(byteRecord);

                // Each score goes in at its rank among the c read so far, so the five best fill
                // highScores[0..4] whatever the order of the records. Its record id goes in at
                // the same place in records, so records holds the id of highScores[i] at i.
                int value = Integer.parseInt(str);
                int rank = 0;
                while (rank < c && rank <= 4 && highScores[rank] >= value)
                    rank++;
                for (int j = 4; j > rank; j--)
                    highScores[j] = highScores[j - 1];
                if (rank <= 4)
                    highScores[rank] = value;
                c++;

                records.insertElementAt(new Integer(id), rank);
            }
        } catch (RecordStoreException e) {}
        finally {
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (RecordStoreException e) {}
            }
        }

        // 通过冒泡排序法来对保存高分的数组进行排序
        for (int x = 0; x < 5 - 1; x++) {
            for (int y = 0; y < 5 - 1 - x; y++) {
                // Swapping whenever the later entry is larger leaves highScores in descending
                // order.
                if (highScores[y] < highScores[y + 1]) {
                    int temp = highScores[y];
                    highScores[y] = highScores[y + 1];
                    highScores[y + 1] = temp;
                }
            }
        }
    }

  /**
   * Writes a score record: index 0 or above replaces the record whose id records holds at that
   * index (empty data deletes it); -1 adds a record and appends its id. It returns false only when
   * the store lacks space; a RecordStoreException returns true.
   */
  private boolean saveScoreRecord(int index, String data) {
    RecordStore rs = null;
    try {
      rs = RecordStore
        .openRecordStore("baiChi999", true);

      if (index >= 0) {
        int i = ((Integer) records.elementAt(index)).intValue();

        if (data.length() > 0) {
          byte[] bytes = data.getBytes();
          rs.setRecord(i, bytes, 0, bytes.length);

          return true;
        } else {
          rs.deleteRecord(i);
          return true;
        }
      } else {
        // 检查是否还可以添加记录
        int sizeAvailable = rs.getSizeAvailable();
        byte[] bytes = data.getBytes();
        if (sizeAvailable >= bytes.length) {

          int id = rs.addRecord(bytes, 0, bytes.length);
          records.addElement(new Integer(id));

          return true;
        } else {
          return false;
        }
      }
    } catch (RecordStoreException ex) {
      return true;
    } finally {
      if (rs != null) {
        // 关闭记录仓库
        try {
          rs.closeRecordStore();
        } catch (RecordStoreException ex2) {
        }
      }
    }
  }

  /**
   * Puts score into the five best at the first place it beats, keeping records aligned: a resumed
   * run overwrites that place, a fresh run shifts the lower entries down and adds a record.
   */
  private void updateHighScores() {
    for (int i = 0; i <= 4; i++) {
      if (score > highScores[i]) {
        // In this mode the beaten slot is overwritten in memory and its record in the store; an
        // empty slot has no record yet, so one is added.
        if (resumedGame) {
          // 覆盖记录
          highScores[i] = score;

          // 保存
          saveScoreRecord(i < records.size() ? i : -1, String.valueOf(score));

          return;
        } else {
          // Lower scores slide down one place and the fifth drops out.
          for (int j = 4; j > i; j--) {
            highScores[j] = highScores[j - 1];
          }

          highScores[i] = score;

          // 加一条记录
          int count = records.size();
          saveScoreRecord(-1, String.valueOf(score));
          // The new record's id moves from the end of records to the slot's place.
          if (records.size() > count) {
            records.insertElementAt(records.elementAt(count), i);
            records.removeElementAt(count + 1);
          }

          return;
        }
      }
    }
  }

  /**
   * 绘制上传积分界面
   * 
   * @param g 图形上下文
   */
  private void drawScoreScreen(Graphics g) {
    g.setFont(font);

    g.setColor(0);
    g.fillRect(0, 0, screenWidth, screenHeight);

    drawOutlinedText(g, "您这次的积分是： " + score, 30, (screenHeight - 20 * labels.length >> 1) - 25,
      -1, 0, 0);

    for (int i = 0; i < labels.length; i++) {
      drawOutlinedText(g, labels[i], 15, (screenHeight - 20 * labels.length >> 1)
        + i * 20, -1, 0, 0);
    }

    // 上下行软键盘
    drawOutlinedText(g, "上传", 0, screenHeight, -1, 0, Graphics.BOTTOM
      | Graphics.LEFT);
    drawOutlinedText(g, "返回", screenWidth, screenHeight, -1, 0, Graphics.BOTTOM
      | Graphics.RIGHT);
  }

  /**
   * 绘制退出游戏 / 访问游戏频道的确认框
   * 
   * @param g 图形上下文
   * @param width 宽
   * @param height 高
   */
  private void drawConfirmDialog(Graphics g, int width, int height) {
    try {
      if (confirmBgImage == null) {
        confirmBgImage = Image.createImage("/last.png");
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    g.setColor(0);
    g.fillRect(0, 0, width, height);
    g.setColor(0x808080);
    g.drawRect(0, 0, width - 1, height - 1);
    g.setColor(0xffffff);
    g.drawImage(confirmBgImage, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER
      | Graphics.VCENTER);
    g.setFont(font);

    // cursor 2 turns the dialog into the channel-visit question; any other entry asks to quit.
    if (cursor == 2) {
      g.drawString("你确认要访问", width >> 1, height >> 1, Graphics.HCENTER
        | Graphics.BOTTOM);
      g.drawString("游戏频道？", width >> 1, (height >> 1) + 20, Graphics.HCENTER
        | Graphics.BOTTOM);
    } else {
      g.drawString("退出游戏", width >> 1, height >> 1, Graphics.HCENTER
        | Graphics.BOTTOM);
    }

    // 软键
    g.drawString("否", 3, height - 2, Graphics.BOTTOM | Graphics.LEFT);
    g.drawString("是", width - 3, height - 2, Graphics.BOTTOM | Graphics.RIGHT);
  }

  /**
   * 绘制更多游戏界面
   * 
   * @param g 图形上下文
   * @param width 宽
   * @param height 高
   */
  private void drawMoreGamesScreen(Graphics g, int width, int height) {
    try {
      if (confirmBgImage == null) {
        confirmBgImage = Image.createImage("/last.png");
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    String[] lines = { "更多精彩游戏", "尽在游戏频道", "wap.gamechannel.example" };

    // 保存原来的字体
    Font oldFont = g.getFont();
    g.setFont(font);

    g.setColor(0);
    g.fillRect(0, 0, width, height);
    g.setColor(0x808080);
    g.drawRect(0, 0, width - 1, height - 1);
    g.setColor(0xffffff);
    g.drawImage(confirmBgImage, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER
      | Graphics.VCENTER);

    for (int i = 0; i < lines.length; i++) {
      g.drawString(lines[i], width >> 1, height / 3 + i * (font.getHeight() + 4),
        Graphics.HCENTER | Graphics.TOP);
    }

    // 软键
    g.setColor(0xffffff);
    g.drawString("确定", 3, height - 2, Graphics.BOTTOM | Graphics.LEFT);
    g.drawString("退出", width - 3, height - 2, Graphics.BOTTOM | Graphics.RIGHT);

    // 恢复原来的字体
    g.setFont(oldFont);
  }

  /**
   * 绘制回主菜单的确认界面
   * 
   * @param g 图形上下文
   */
  private static void drawBackToMenuConfirm(Graphics g) {
    // The bold font only positions the soft-key labels; the text is drawn in the context's current
    // font.
    Font menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
      Font.SIZE_MEDIUM);

    g.setClip(0, 0, screenWidth, screenHeight);
    g.setColor(0);
    g.fillRect(0, 0, screenWidth, screenHeight);
    g.setColor(-1);
    g.drawString("确认回主菜单", screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER
      | Graphics.TOP);
    g.drawString("是", 2, screenHeight - menuFont.getHeight(), 0);
    g.drawString("否", screenWidth - menuFont.stringWidth("否"), screenHeight
      - menuFont.getHeight(), 0);
  }

  /**
   * Static bridges used by other classes to reach this screen's private fields and helpers; each
   * only forwards to the instance.
   */
  public static Image loadImage(GameScreen screen, Image image, String path) {
    return loadImage(image, path);
  }

  public static int getFrameCount(GameScreen screen) {
    return screen.frameCounter;
  }

  public static void drawExplosion(GameScreen screen, Graphics g, int type, int x, int y) {
    drawExplosionFrameA(g, type, x, y);
  }

  public static BossFight getBoss(GameScreen screen) {
    return screen.boss;
  }

  public static void drawBurst(GameScreen screen, Graphics g, int type, int x, int y) {
    drawExplosionFrameB(g, type, x, y);
  }

  public static void setVelocity(GameScreen screen, int[] data) {
    screen.aimVelocity = data;
  }

  public static int[] getVelocity(GameScreen screen) {
    return screen.aimVelocity;
  }

  public static int[] getEnemyTypes(GameScreen screen) {
    return screen.enemyType;
  }

  public static boolean[] getEnemyAlive(GameScreen screen) {
    return screen.enemyActive;
  }

  public static void spawnBullet(GameScreen screen, int type, int x, int y, int dx, int dy, int enemyIndex) { screen.spawnBullet(type, x, y, dx, dy, enemyIndex); } 

  public static byte[] getDirX(GameScreen screen) {
    return screen.dirX;
  }

  public static byte[] getDirY(GameScreen screen) {
    return screen.dirY;
  }

  public static Random getRandom(GameScreen screen) {
    return screen.random;
  }

  public static int getPlayerX(GameScreen screen) {
    return screen.playerX;
  }

  public static int getPlayerY(GameScreen screen) {
    return screen.playerY;
  }

  public static void onBossDamaged(GameScreen screen, int amount) {
    screen.addScore(amount);
  }

  /**
   * Returns gameState; startSending compares it with 101 and 102.
   */
  public static byte getKeyState(GameScreen screen) {
    return screen.gameState;
  }

	/**
	 * 关于界面
	 * @param graphics
	 */
	private void drawAboutScreen(final Graphics graphics) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
		// Three clipped draws of one background image: the top band, the bottom band and the
		// centre band.
		graphics.setClip(0, 16, GameScreen.screenWidth, 115);
		graphics.drawImage(this.backgrounds[0], 0, 16, 0);
		graphics.setClip(0, GameScreen.screenHeight - 18 - 99, GameScreen.screenWidth, GameScreen.screenHeight);
		graphics.drawImage(this.backgrounds[0], 0, GameScreen.screenHeight - 18, Graphics.BOTTOM | Graphics.LEFT);
		graphics.setClip(0, 115, GameScreen.screenWidth, 88);
		graphics.drawImage(this.backgrounds[0], GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
		graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
		drawOutlinedText(graphics, "关于", GameScreen.screenWidth >> 1, 30, 16777215, 0, Graphics.HCENTER | Graphics.TOP);
		graphics.setFont(this.font);
		for (int i = 0; i < this.wrappedText.length; ++i) {
			drawOutlinedText(graphics, this.wrappedText[i], 10, i * this.lineHeight + 90, 16777215, 0, 0);
		}
		this.drawSoftKeys(graphics, "", "返回");
	}

	/**
	 * 按任意键继续
	 * @param graphics
	 */
	private void drawPressAnyKey(final Graphics graphics) {
		// The tiled panel is drawn over the title background.
		drawTiledPanel(graphics, 0, 0, GameScreen.screenWidth, GameScreen.screenHeight, true);
		drawWhiteOutlinedText("按任意键继续", GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, Graphics.HCENTER | Graphics.TOP, graphics);
	}

	/**
	 * Win screen (state 6): the title background with the victory image and a prompt that blinks
	 * every 5 frames.
	 */
	private void drawWinScreen(final Graphics graphics) {
		graphics.drawImage(this.titleImages[0], 0, 0, 0);
		graphics.drawImage(this.winImages[0], GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, Graphics.HCENTER | Graphics.BOTTOM);
		if (this.frameCounter % 10 < 5) {
			graphics.drawImage(this.winImages[1], GameScreen.screenWidth >> 1,
					(GameScreen.screenHeight >> 1) + 5, Graphics.HCENTER | Graphics.TOP);
		}
		this.drawSoftKeys(graphics, "确定", "返回");
	}

	/**
	 * Draws the scrolling stage background, shifted sideways by the bomb shake.
	 */
	private void drawBackground(final Graphics graphics) {
		if (this.bombTimer > 0 && this.bombTimer < 10) {
			// Shake alternates between -2 and +4 px only while bombTimer is 1–9.
			if (this.bombTimer % 2 == 0) {
				this.shakeOffset = -2;
			} else {
				this.shakeOffset = 4;
			}
		} else {
			this.shakeOffset = 0;
		}
		if ((this.stageNo == 4) || (this.stageNo == 3)) {
			// Each layer is drawn twice, one image height apart, so the scroll wraps without a
			// gap; stages 3 and 4 move layer 0 at half the speed of layer 1.
			graphics.drawImage(this.stageLayers[0], 0 + this.shakeOffset,
					this.bgScrollY / 2 % (this.layerHeights[0] + 1), Graphics.TOP | Graphics.LEFT);
			graphics.drawImage(this.stageLayers[0], 0 + this.shakeOffset,
					this.bgScrollY / 2 % (this.layerHeights[0] + 1) - this.layerHeights[0], Graphics.TOP | Graphics.LEFT);
			if (this.stageLayers.length > 1) {
				graphics.drawImage(this.stageLayers[1], 0 + this.shakeOffset,
						this.bgScrollY % (this.layerHeights[1] + 1), Graphics.TOP | Graphics.LEFT);
				graphics.drawImage(this.stageLayers[1], 0 + this.shakeOffset,
						this.bgScrollY % (this.layerHeights[1] + 1) - this.layerHeights[1], Graphics.TOP | Graphics.LEFT);
			}
		} else {
			// With a 640 px layer and bgScrollY 100 the copies sit at y 100 and -540; the modulus
			// uses height + 1.
			graphics.drawImage(this.stageLayers[0], 0 + this.shakeOffset,
					this.bgScrollY % (this.layerHeights[0] + 1), Graphics.TOP | Graphics.LEFT);
			graphics.drawImage(this.stageLayers[0], 0 + this.shakeOffset,
					this.bgScrollY % (this.layerHeights[0] + 1) - this.layerHeights[0], Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Game-over overlay while hp is 0 or less: the images appear after 18 frames, the lower one
	 * blinking every 5, with soft keys for continuing and returning.
	 */
	private void drawGameOverOverlay(final Graphics graphics) {
		if (this.hp <= 0) {
			for (int j = 0; j < this.gameOverImages.length; ++j) {
				this.gameOverImages[j] = loadImage(this.gameOverImages[j], "/gameover_" + j + ".png");
			}
			if (this.gameOverTimer >= 18) {
				graphics.drawImage(this.gameOverImages[0], GameScreen.screenWidth >> 1,
						(GameScreen.screenHeight >> 1) - 12, Graphics.HCENTER | Graphics.VCENTER);
				if (this.gameOverTimer % 10 < 5) {
					graphics.drawImage(this.gameOverImages[1], GameScreen.screenWidth >> 1,
							(GameScreen.screenHeight >> 1) + 42, Graphics.HCENTER | Graphics.VCENTER);
				}
				this.drawSoftKeys(graphics, "确定", "返回");
			}
			++this.gameOverTimer;
			return;
		}
	}

	/**
	 * 更新死亡动画
	 */
	private void updateStageExit() {
		if (this.stageCleared) {
			if (this.bossDefeatTimer > 0) {
				--this.bossDefeatTimer;
			}
			// Below 70 ticks left, the player rises (70 - bossDefeatTimer) / 10 px per tick: 2 px at
			// 50, 7 px at 0.
			if (this.bossDefeatTimer < 70 && this.playerY + 10 > 0) {
				this.playerY -= (70 - this.bossDefeatTimer) / 10;
			}
			if (this.bossDefeatTimer <= 0 || this.playerY + 10 < 0) {
				// Stages 1 to 3 go to the between-stage state; after stage 4 the score is
				// recorded, stage assets freed and the ending shown in scroll mode.
				if (this.stageNo < 4) {
					this.setState((byte) 5);
					return;
				}
				this.updateHighScores();
				loadStage(false, 5);
				loadData(2, false, 999);
				this.dialogOpen = true;
				stopMusic();
				playMusic();
				loadStage(true, this.stageNo + 1);
				this.contentY = this.boxY + this.lineHeight;
				// Splits the closing story at width 100 into wrappedText, which paintScroller reads.
				this.wrappedText = wrapText(this.storyLines[this.storyPage], 100);
				setState((byte) 13);
			}
		}
	}

	/**
	 * 游戏界面动画
	 * 显示主角动画
	 * @param graphics
	 */
	private void drawPlayer(final Graphics graphics) {
		// The charge images are requested every frame; loadImage only creates the missing ones.
		for (int i = 0; i < this.chargeFrames.length; ++i) {
			this.chargeFrames[i] = loadImage(this.chargeFrames[i], "/xuli" + i + ".png");
		}
		if (this.charging) {
			try {
				this.chargeBarImage = Image.createImage("/tiao.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
			graphics.drawImage(this.chargeBarImage, GameScreen.screenWidth / 2 - 2, GameScreen.screenHeight / 2 + 119,
					Graphics.HCENTER | Graphics.VCENTER);
			// Once full, chargeLevel is set to 25 and raised to 26 below on every frame, so it
			// reads 26 between frames and a release then fires; the two full images alternate.
			if (this.chargeLevel > 25) {
				if (this.chargeBlink % 2 == 0) {
					graphics.drawImage(this.chargeFrames[10], GameScreen.screenWidth / 2 - 2,
							GameScreen.screenHeight / 2 + 119, Graphics.HCENTER | Graphics.VCENTER);
				} else {
					graphics.drawImage(this.chargeFrames[11], GameScreen.screenWidth / 2 - 2,
							GameScreen.screenHeight / 2 + 119, Graphics.HCENTER | Graphics.VCENTER);
				}
				this.chargeLevel = 25;
			}
			graphics.setColor(16711680);
			// The bar grows 6 px per level, from 5 px to 161 px at level 26.
			graphics.fillRect(GameScreen.screenWidth / 2 - 79, GameScreen.screenHeight - 43, 5 + 6 * this.chargeLevel, 3);
			if (this.planeType == 0) {
				if (this.chargeBlink % 2 == 0) {
					graphics.drawImage(this.chargeFrames[6], this.playerX + 1, this.playerY - 23, Graphics.HCENTER | Graphics.VCENTER);
				} else {
					graphics.drawImage(this.chargeFrames[7], this.playerX + 1, this.playerY - 23, Graphics.HCENTER | Graphics.VCENTER);
				}
			} else if (this.chargeBlink % 2 == 0) {
				graphics.drawImage(this.chargeFrames[8], this.playerX, this.playerY - 36, Graphics.HCENTER | Graphics.VCENTER);
			} else {
				graphics.drawImage(this.chargeFrames[9], this.playerX, this.playerY - 36, Graphics.HCENTER | Graphics.VCENTER);
			}
			++this.chargeLevel;
			++this.chargeBlink;
			System.out.println("juxing" + this.chargeLevel);
		}
		if (this.playerAlive) {
			for (int i = 0; i < this.wingmanActive.length; ++i) {
				if (this.wingmanActive[i]) {
					graphics.drawImage(this.wingmanImage, this.wingmanX[i], this.wingmanY[i], Graphics.HCENTER | Graphics.VCENTER);
				} else if (this.wingmanExploding[i]) {
					// wingmanExplodeStep is shared by all slots; after 6 steps it resets, and the break
					// skips the remaining slots for this frame.
					if (this.wingmanExplodeStep >= 6) {
						this.wingmanExploding[i] = false;
						this.wingmanExplodeStep = 0;
						break;
					}
					++this.wingmanExplodeStep;
					drawExplosionFrame(graphics, 6, this.wingmanX[i], this.wingmanY[i]);
				}
			}
			// While invincibleTimer > 0 the player is drawn only on
			// every third frame, which makes it blink.
			if (this.invincibleTimer > 0 && this.invincibleTimer % 3 == 0) {
				if (this.keyLeft) {
					graphics.drawImage(this.playerImages[0], this.playerX, this.playerY, Graphics.HCENTER | Graphics.VCENTER);
				} else if (this.keyRight) {
					graphics.drawImage(this.playerImages[2], this.playerX, this.playerY, Graphics.HCENTER | Graphics.VCENTER);
				} else {
					graphics.drawImage(this.playerImages[1], this.playerX, this.playerY, Graphics.HCENTER | Graphics.VCENTER);
				}
			} else if (this.invincibleTimer <= 0) {
				if (this.keyLeft) {
					graphics.drawImage(this.playerImages[0], this.playerX, this.playerY, Graphics.HCENTER | Graphics.VCENTER);
				} else if (this.keyRight) {
					graphics.drawImage(this.playerImages[2], this.playerX, this.playerY, Graphics.HCENTER | Graphics.VCENTER);
				} else {
					graphics.drawImage(this.playerImages[1], this.playerX, this.playerY, Graphics.HCENTER | Graphics.VCENTER);
				}
			}
			if (this.flashing) {
				if (this.flashFrame < 15) {
					// 15 frames of hit flash, 3 per image of hitFlashImages[0..4].
					graphics.drawImage(this.hitFlashImages[this.flashFrame / 3], this.flashX, this.flashY, Graphics.HCENTER | Graphics.VCENTER);
					++this.flashFrame;
				} else {
					this.flashing = false;
					this.flashFrame = 0;
				}
			}
			if (this.chargeRelease) {
				// The release animation shows frames 0 to 3 for two ticks each, then frame 4
				// climbs 20 px per tick.
				if (this.chargeAnimTimer < 2) {
					graphics.drawImage(this.chargeFrames[0], this.playerX, this.playerY - 40, Graphics.HCENTER | Graphics.VCENTER);
				} else if (this.chargeAnimTimer < 4) {
					graphics.drawImage(this.chargeFrames[1], this.playerX, this.playerY - 40, Graphics.HCENTER | Graphics.VCENTER);
				} else if (this.chargeAnimTimer < 6) {
					graphics.drawImage(this.chargeFrames[2], this.playerX, this.playerY - 40, Graphics.HCENTER | Graphics.VCENTER);
				} else if (this.chargeAnimTimer < 8) {
					graphics.drawImage(this.chargeFrames[3], this.playerX, this.playerY - 40, Graphics.HCENTER | Graphics.VCENTER);
				} else if (this.chargeAnimTimer < 15) {
					graphics.drawImage(this.chargeFrames[4], this.playerX, this.playerY - this.chargeAnimTimer * 20, Graphics.HCENTER | Graphics.VCENTER);
				}
				// At tick 11 the attack lands: a flash, kind 3 bomb shots with bombActive[0] set,
				// 50 ticks of invincibility and 1500 damage to the boss.
				if (this.chargeAnimTimer > 10) {
					this.chargeRelease = false;
					drawDamageFlash(graphics);
					for (int i = 0; i < 20; ++i) {
						this.invincibleTimer = 50;
						this.bombTimer = 0;
						this.bombActive[0] = true;
						this.wingmanMode = 0;
						spawnPlayerShot(3, 0, 0, GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, 0, 0, 0, 0);
					}
					BossFight.takeDamageBoss(this.boss, 1500);
					this.chargeAnimTimer = 0;
				}
				++this.chargeAnimTimer;
				return;
			}
			return;
		}
		// The falling plane is drawn while deathAnimTimer is below 40; after that it stays hidden.
		if (this.deathAnimTimer < 40) {
			graphics.drawImage(this.playerImages[1], this.playerX, this.playerY, Graphics.HCENTER | Graphics.VCENTER);
			// For 6 ticks the player drifts up 2 and right 1 under explosion frames, then falls
			// deathAnimTimer - 1 px per tick, faster each tick, until tick 40.
			if (this.deathAnimTimer < 6) {
				drawExplosionFrame(graphics, this.deathAnimTimer, this.playerX, this.playerY);
				this.playerY -= 2;
				this.playerX++;
			} else {
				this.playerY += this.deathAnimTimer - 1;
			}
			++this.deathAnimTimer;
			return;
		}
		// Respawn only with hp left; at 0 the game-over overlay takes over.
		if (this.hp > 0) {
			this.resetStage();
		}
	}

	/**
	 * 更新僚机与主角位置
	 */
	private void updateWingmen() {
		for (int i = 0; i < this.wingmanCooldown.length; ++i) {
			if (this.wingmanActive[i]) {
				this.wingmanActive[i] = false;
				this.invincibleTimer = 50;
				this.bombTimer = 0;
				this.wingmanExploding[i] = true;
				this.bombActive[0] = true;
				this.wingmanMode = 0;
				spawnPlayerShot(3, 0, 0, GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, 0, 0, 0, 0);
			}
		}
		if (this.keyLeft) {
			// The formation moves as one block, checked only at wingmanX[0] on the left and
			// wingmanX[3] on the right, so slot 0 must stay leftmost and slot 3 rightmost.
			if (this.wingmanX[0] <= this.wingmanWidth >> 1) {
				this.wingmanX[0] = this.wingmanWidth >> 1;
			} else {
				this.wingmanX[0] -= this.wingmanSpeed;
				this.wingmanX[1] -= this.wingmanSpeed;
				this.wingmanX[2] -= this.wingmanSpeed;
				this.wingmanX[3] -= this.wingmanSpeed;
			}
		}
		if (this.keyRight) {
			if (this.wingmanX[3] >= GameScreen.screenWidth - (this.wingmanWidth >> 1)) {
				this.wingmanX[3] = GameScreen.screenWidth - (this.wingmanWidth >> 1);
			} else {
				this.wingmanX[0] += this.wingmanSpeed;
				this.wingmanX[1] += this.wingmanSpeed;
				this.wingmanX[2] += this.wingmanSpeed;
				this.wingmanX[3] += this.wingmanSpeed;
			}
		}
		// While riseTimer is positive, the player rises 4 px per tick and input is ignored.
		if (this.riseTimer > 0) {
			this.playerY -= 4;
			return;
		}
		if (!this.playerAlive || this.riseTimer > 0) {
			return;
		}
		// keyUp moves the player up; y is kept within 35 to screenHeight - 18 and x within
		// 19 to screenWidth - 19.
		if (this.keyUp) {
			if (this.playerY <= 35) {
				this.playerY = 35;
			} else {
				this.playerY -= this.playerSpeed;
			}
		}
		if (this.keyDown) {
			if (this.playerY >= GameScreen.screenHeight - 18) {
				this.playerY = GameScreen.screenHeight - 18;
			} else {
				this.playerY += this.playerSpeed;
			}
		}
		if (this.keyLeft) {
			if (this.playerX <= 19) {
				this.playerX = 19;
			} else {
				this.playerX -= this.playerSpeed;
			}
		}
		if (this.keyRight) {
			if (this.playerX >= GameScreen.screenWidth - 19) {
				this.playerX = GameScreen.screenWidth - 19;
				return;
			}
			this.playerX += this.playerSpeed;
		}
	}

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
			final int code = s.hashCode();
			// charX uses the charWidth left by the previous iteration or call, because charWidth is
			// assigned only after this line.
			final int charX = i * (this.charWidth + this.charSpacing) + x;
			// For a one-character string hashCode is the character code, so '0' (48) gives glyph
			// 16 and cell 0, and '7' shifts the strip 7 cells left: 63 px in font 0 (9 px cells)
			// or 91 px in font 1 (13 px cells).
			final int glyph = code - 32;
			if (fontIndex == 0) {
				this.charWidth = 9;
				graphics.setClip(charX, y, this.charWidth, this.digitFont[0].getHeight());
				graphics.drawImage(this.digitFont[0], charX - (glyph - 16) * this.charWidth, y, Graphics.TOP | Graphics.LEFT);
			}
			if (fontIndex == 1) {
				this.charWidth = 13;
				graphics.setClip(charX, y, this.charWidth, this.digitFont[1].getHeight());
				graphics.drawImage(this.digitFont[1], charX - (glyph - 16) * this.charWidth, y, Graphics.TOP | Graphics.LEFT);
			}
		}
		// The clip is restored so later drawing is not cut to the last cell.
		graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
	}

	/**
	 * 绘制游戏 head up display
	 * @param graphics
	 */
	private void drawHud(final Graphics graphics) {
		graphics.drawImage(this.hudImage, 0, 0, 0);
		graphics.setColor(6750464);
		// The bar covers 25 px per missing hp and ends at x 80: with hp 2 of 3 it spans x 55 to
		// 80, and at full hp its width is 0.
		graphics.fillRect(80 + (this.hp - this.maxHp) * 25, 3, -(this.hp - this.maxHp) * 25, 7);
		drawText(graphics, 0, String.valueOf(this.score), 100, 3);
		drawText(graphics, 1, String.valueOf(this.bombCount), 216, 8);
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
		// explosionAltImages[1].
		if (frame % 21 < 3) {
			graphics.drawImage(GameScreen.explosionImages[0], x, y, Graphics.HCENTER | Graphics.VCENTER);
		} else if (frame % 21 < 6) {
			graphics.drawImage(GameScreen.explosionAltImages[0], x, y, Graphics.HCENTER | Graphics.VCENTER);
		} else if (frame % 21 < 9) {
			graphics.drawImage(GameScreen.explosionAltImages[1], x, y, Graphics.HCENTER | Graphics.VCENTER);
		} else if (frame % 21 < 12) {
			graphics.drawImage(GameScreen.explosionImages[1], x, y, Graphics.HCENTER | Graphics.VCENTER);
		} else if (frame % 21 < 15) {
			graphics.drawImage(GameScreen.explosionImages[2], x, y, Graphics.HCENTER | Graphics.VCENTER);
		} else if (frame % 21 < 18) {
			graphics.drawImage(GameScreen.explosionImages[3], x, y, Graphics.HCENTER | Graphics.VCENTER);
		} else if (frame % 21 < 21) {
			graphics.drawImage(GameScreen.explosionImages[4], x, y, Graphics.HCENTER | Graphics.VCENTER);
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
		// Three frames per image: frame 17 shows image 5.
		if (frame >= 0 && frame < 18) {
			graphics.drawImage(GameScreen.explosionImages[frame / 3], x, y, Graphics.HCENTER | Graphics.VCENTER);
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
		// Same timing as drawExplosionFrameA, using the alternate images.
		if (frame >= 0 && frame < 18) {
			graphics.drawImage(GameScreen.explosionAltImages[frame / 3], x, y, Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	/**
	 * 处理道具拾取
	 * @param itemType
	 */
	private void collectItem(final int itemType) {
		if (itemType < 3) {
			// Picking up the current type raises the weapon level up to 5, and beyond that gives
			// 1000 points; a different type switches weaponType and keeps the level.
			if (this.weaponType == itemType) {
				if ((this.weaponLevel >= 5)) {
					score += 1000;
				} else {
					++this.weaponLevel;
				}
			} else {
				this.weaponType = itemType;
			}
		} else if (itemType == 3) {
			++this.bombCount;
		}
	}

	/**
	 * 背景
	 * @param graphics
	 */
	private void drawDamageFlash(final Graphics graphics) {
		// Any other weaponType keeps the current colour; the colour is left white afterwards.
		switch (this.weaponType) {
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
	private void launchWingmen() {
		// Needs a bomb, a live player and bombActive[1] and [2] clear; only weaponType 0 with
		// wingmanMode 1 launches.
		if (this.bombCount > 0 && this.playerAlive && !this.bombActive[1] && !this.bombActive[2]) {
			switch (this.weaponType) {
			case 0:
				if (this.wingmanMode == 1) {
					for (int i = 0; i < this.wingmanActive.length; ++i) {
						this.wingmanActive[i] = true;
						this.wingmanY[i] = GameScreen.screenHeight + this.wingmanWidth;
					}
					// Cooldowns start at 25, 30, 30 and 25 and drop by 2 per tick in updatePlayer,
					// so the outer wingmen can fire and be hit about two ticks before the inner
					// ones.
					this.wingmanCooldown[0] = this.wingmanHeight - 5;
					this.wingmanCooldown[1] = this.wingmanHeight;
					this.wingmanCooldown[2] = this.wingmanHeight;
					this.wingmanCooldown[3] = this.wingmanHeight - 5;
					// x positions 30, 60, 150 and 180: one pair on each half of the screen.
					this.wingmanX[0] = this.wingmanWidth;
					this.wingmanX[1] = this.wingmanWidth << 1;
					this.wingmanX[2] = this.wingmanWidth + GameScreen.screenWidth / 2;
					this.wingmanX[3] = (this.wingmanWidth << 1) + GameScreen.screenWidth / 2;
					--this.bombCount;
				}
				break;
			}
		}
	}

	/**
	 * 跟主角血量相关
	 */
	private void hitPlayer() {
		if (this.invincibleTimer <= 0) {
			// With more than one hp a hit takes hitDamage, costs a weapon level and gives 60 ticks
			// of invincibility; with one hp left the plane dies and the wingmen are removed.
			if (this.hp > 1) {
				this.hp -= this.hitDamage;
				if (this.weaponLevel > 1) {
					--this.weaponLevel;
				}
				this.invincibleTimer = 60;
				this.flashing = true;
				return;
			}
			--this.hp;
			this.playerAlive = false;
			for (int i = 0; i < this.wingmanActive.length; ++i) {
				this.wingmanActive[i] = false;
			}
		}
	}

	private void spawnPlayerShot(final int kind, final int vx, final int vy, final int x, final int y, final int width, final int height, final int pattern, final int transform) {
		if (playerAlive) {
			// The lowest free slot is used; when all are busy the shot is dropped.
			for (int i = 0; i < BULLET_COUNT; ++i) {
				if (!playerShotActive[i]) {
					// 正常子弹飞行数据初始化
					playerShotActive[i] = true;
					playerShotKind[i] = kind;
					playerShotVX[i] = vx;
					playerShotVY[i] = vy;
					// Positions are stored ×10, so velocities are in tenths of a pixel per update:
					// vy -180 moves a bullet 18 px up each call to movePlayerShots.
					playerShotX[i] = x * 10;
					playerShotY[i] = y * 10;
					playerShotWidth[i] = width;
					playerShotHeight[i] = height;
					playerShotPattern[i] = pattern;
					playerShotTransform[i] = transform;
					break;
				}
			}
		}
	}

	/**
	 * 发射子弹
	 */
	private void fireWeapons() {
		switch (this.weaponType) {
		case 0:
			for (int i = 0; i < this.wingmanActive.length; ++i) {
				if (this.wingmanActive[i] && this.wingmanCooldown[i] <= 0) {
					if (this.wingmanMode == 1) {
						// Each ready wingman fires two shots 20 px apart at 8 px per tick.
						spawnPlayerShot(0, 0, -80, this.wingmanX[i] - 10, this.wingmanY[i] - 20, 7, 12, 0, 0);
						spawnPlayerShot(0, 0, -80, this.wingmanX[i] + 10, this.wingmanY[i] - 20, 7, 12, 0, 0);
						this.fireCooldown = 3;
					}
				}
			}
			// 主角子弹（低配）初始化
			if (this.planeType == 0) {
				// planeType 0 always returns here, so the planeType 1 block runs only for
				// planeType 1; weapon levels outside 1–5 fire nothing.
				switch (this.weaponLevel) {
				case 1:
					// Level 1 fires one shot at 18 px per tick; levels 2 to 4 use wider or paired
					// shots, and level 5 one wide, slower shot.
					spawnPlayerShot(1, 0, -180, this.playerX, this.playerY - 25, 8, 18, 1, 0);
					this.fireCooldown = 3;
					return;
				case 2:
					spawnPlayerShot(1, 0, -180, this.playerX, this.playerY - 25, 17, 15, 2, 0);
					this.fireCooldown = 3;
					return;
				case 3:
					spawnPlayerShot(1, 0, -180, this.playerX - 15, this.playerY - 25, 8, 18, 1, 0);
					spawnPlayerShot(1, 0, -180, this.playerX + 15, this.playerY - 25, 8, 18, 1, 0);
					this.fireCooldown = 3;
					return;
				case 4:
					spawnPlayerShot(1, 0, -180, this.playerX - 25, this.playerY - 25, 17, 15, 2, 0);
					spawnPlayerShot(1, 0, -180, this.playerX + 25, this.playerY - 25, 17, 15, 2, 0);
					this.fireCooldown = 3;
					return;
				case 5:
					spawnPlayerShot(1, 0, -130, this.playerX, this.playerY - 25, 30, 15, 3, 0);
					this.fireCooldown = 3;
					return;
				default:
					return;
				}
			}
			// 主角子弹（高配）初始化
			if (this.planeType == 1) {
				switch (this.weaponLevel) {
				case 1:
					// planeType 1 spreads its shots: vx gives the sideways drift, and transform 2
					// mirrors the right-hand images.
					spawnPlayerShot(2, 0, -150, this.playerX - 9, this.playerY - 25, 9, 13, 1, 0);
					spawnPlayerShot(2, 0, -150, this.playerX + 9, this.playerY - 25 - 34, 9, 13, 1, 0);
					this.fireCooldown = 3;
					return;
				case 2:
					spawnPlayerShot(2, -30, -100, this.playerX - 15, this.playerY - 25, 9, 13, 2, 0);
					spawnPlayerShot(2, 0, -180, this.playerX, this.playerY - 25, 9, 13, 4, 0);
					spawnPlayerShot(2, 30, -100, this.playerX + 15, this.playerY - 25, 9, 13, 2, 2);
					this.fireCooldown = 3;
					return;
				case 3:
					spawnPlayerShot(2, -25, -100, this.playerX - 15, this.playerY - 25, 9, 13, 2, 0);
					spawnPlayerShot(2, 25, -100, this.playerX + 15, this.playerY - 25, 9, 13, 2, 2);
					spawnPlayerShot(2, -55, -100, this.playerX - 35, this.playerY - 25, 9, 13, 3, 0);
					spawnPlayerShot(2, 55, -100, this.playerX + 35, this.playerY - 25, 9, 13, 3, 2);
					spawnPlayerShot(2, 0, -180, this.playerX, this.playerY - 25, 9, 13, 4, 0);
					this.fireCooldown = 3;
					return;
				case 4:
					spawnPlayerShot(2, -45, -180, this.playerX - 15, this.playerY - 25, 9, 13, 5, 0);
					spawnPlayerShot(2, 45, -180, this.playerX + 15, this.playerY - 25, 9, 13, 5, 2);
					spawnPlayerShot(2, -55, -100, this.playerX - 35, this.playerY - 25, 9, 13, 3, 0);
					spawnPlayerShot(2, 55, -100, this.playerX + 35, this.playerY - 25, 9, 13, 3, 2);
					spawnPlayerShot(2, 0, -180, this.playerX, this.playerY - 25, 9, 13, 4, 0);
					this.fireCooldown = 3;
					return;
				case 5:
					spawnPlayerShot(2, -20, -100, this.playerX - 30, this.playerY - 25, 9, 13, 2, 0);
					spawnPlayerShot(2, 20, -100, this.playerX + 30, this.playerY - 25, 9, 13, 2, 2);
					spawnPlayerShot(2, -70, -180, this.playerX - 50, this.playerY - 25, 9, 13, 5, 0);
					spawnPlayerShot(2, 70, -180, this.playerX + 50, this.playerY - 25, 9, 13, 5, 2);
					spawnPlayerShot(2, 0, -180, this.playerX - 15, this.playerY - 25, 9, 13, 4, 0);
					spawnPlayerShot(2, 0, -180, this.playerX + 15, this.playerY - 25, 9, 13, 4, 0);
					this.fireCooldown = 3;
					return;
				default:
					return;
				}
			}
			break;
		case 1:
			// Type 1 restores one hp, up to maxHp, and switches back to type 0.
			if (this.hp + 1 < this.maxHp) {
				++this.hp;
			} else {
				this.hp = this.maxHp;
			}
			this.weaponType = 0;
			break;
		}
	}

	/**
	 * 更新子弹
	 */
	private void movePlayerShots() {
		for (int i = BULLET_COUNT - 1; i >= 0; --i) {
			if (playerShotActive[i]) {
				if (playerShotKind[i] == 10 || playerShotKind[i] == 11 || playerShotKind[i] == 12) {
					// Kinds 10 to 12 speed up upward by 0.2 px per tick on every tick.
					playerShotVY[i] -= 2;
				}
				if (playerShotKind[i] == 5) {
					// Column shots speed up by 1 to 4 tenths per tick depending on their slot:
					// slot 7 gains 2 and slot 10 gains 1.
					playerShotVY[i] -= i % 5 == 0 ? 1 : i % 5;
				}
				playerShotX[i] += playerShotVX[i];
				playerShotY[i] += playerShotVY[i];
			}
		}
	}
}
