import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Game canvas driven by the byte state. Key presses are stored in keyCode and handled later in
 * updateGameState. Sub-states such as state2 and mode refine a screen.
 */
public final class GameScreen extends Canvas implements Runnable {
    public String message;
    public String[] labels;
    public int comboCount = 0;
    public boolean running = false;
    public boolean confirmed = false;
    public int selectedIndex = 0;
    public int upgradeIndex = 0;

    // 商店升级价格倍数与基础价格
    public int difficulty2 = 1;
    public int bombMultiplier = 1;
    public int delay = 1;
    /**
     * Worked example for the shop: the second life costs lifeCost * 2 = 3000, since difficulty2 is
     * 2 after one purchase.
     */
    public int lifeCost = 1500;
    public int timeLimit = 1800;
    public int baseCost2 = 2000;

    public boolean debugMode;
    public boolean alive_ready;
    public boolean blinking2;
    public Image cachedImage = null;
    public String[] upgradeNames = {"增加生命", "增加炸弹", "威力升级"};
    public int loadProgress;
    public int tick;
    public boolean exitRequested;
    public boolean bossIntro;
    public String[] infoLines;
    public String appUrl;
    public int maxProgress;
    public boolean busy;
    public String messageText;
    private final Font font;
    public static short SCREEN_W = 240;
    private byte gameMode;
    public static boolean musicOn = false;
    private Vector records;
    private int[] highScores;
    private int score;
    private Main midlet;
    private BossFight base;
    public boolean gameRunning;
    private byte state;
    private byte mode;
    private byte state2;
    private int charge;
    private int cursor;
    private int cursorMax;
    private Image[] titleImages;
    private Image[] toggleImages;
    private boolean[] enemyAlive;
    private boolean[] bulletActive;
    private int combo;
    private int difficulty;
    private int hp;
    private int maxHp;
    private int grenades;
    private int primaryWeaponLevel;
    private int ammoCount;
    private boolean upPressed;
    private boolean downPressed;
    private boolean leftPressed;
    private boolean rightPressed;
    private boolean[] enemyActive;
    private int[] death;
    private int[] deathTimer;
    private boolean[] bulletActive2;
    private boolean[] bonusFlags;
    private boolean alive;
    private int enemyWaveCount;
    private boolean dying;
    private int scrollY;
    public int menuIndex;
    private byte frame;
    private byte[][] levelData;
    private BossFight[] entities;
    public int dialogIndex;
    private String[] menuEntries;
    private Image[] backgrounds;
    private String[] helpPages;
    private String[] aboutLines;
    private Image[] buttonImages2;
    private int animIndex;
    private int panelH;
    private int boxY;
    private int lineHeight;
    public int contentY;
    public int firstLine;
    public int scrollIndex;
    private boolean atTextEnd;
    private boolean dialogOpen;
    public boolean autoFire;
    public int continueCount;
    private int[] counts;
    private boolean[] flags2;
    private int index;
    public int keyCode;

    /**
     * Handles the pending keyCode for the current state. Some branches assign state directly
     * instead of calling setState.
     */
    private void updateGameState() {
        switch (state) {
        case 1:
            // From state2 0, any real key only moves to state2 1. The key that wakes the menu
            // never also moves the cursor or selects an entry.
            if (state2 == 0 && keyCode != -99) {
                state2 = 1;
                return;
            }
            if (state2 == 1) {
                // While autoFire is set, the first key after returning here is swallowed and only
                // clears the flag.
                if (keyCode != -99 && autoFire) {
                    autoFire = false;
                    return;
                }

                switch (keyCode) {
                    case -1:
                    case 50:
                        cursor--;
                        if (cursor < 0) {
                            cursor = cursorMax;
                        }
                        return;
                    case -2:
                    case 56:
                        cursor++;
                        if (cursor > cursorMax) {
                            cursor = 0;
                        }
                        return;
                }

                if (keyCode == -6 || keyCode == -5) {
                    switch (cursor) {
                        case 0:
                            loadRecord();
                            for (int wa = 0; wa < titleImages.length; wa++)
                                titleImages[wa] = null;
                            setState((byte) 15);
                            break;
                        case 1:
                            loadRecord();
                            loadRole();
                            autoFire = true;
                            // A score above zero is the only sign that a saved run exists. Case 6
                            // zeroes score before saveRole so that a new game also wipes this
                            // marker.
                            if (score > 0) {
                                for (int wa = 0; wa < backgrounds.length; wa++)
                                    backgrounds[wa] = loadImage(backgrounds[wa], "/tui" + wa + ".png");
                                helpPages = new String[] { "释放核弹： 0键\n蓄力攻击：按住5键集气，集满后松开5键" };
                                aboutLines = wrapText(helpPages[0], SCREEN_W - font.stringWidth("帮助"));
                                setState((byte) 7);
                                stopMusic();
                                setState((byte) 7);
                            }
                            else {
                                messageText = "无存档！";
                                aboutLines = wrapText(messageText, SCREEN_W - 50);
                            }
                            break;
                        case 2:
                            state = 105;
                            break;
                        //排行榜
                        case 3:
                            setState((byte) 16);
                            break;
                        case 4:
                            setState((byte) 9);
                            break;
                        case 5:
                            helpPages = new String[] { "战机移动：导航键与2、4、6、8键\n系统菜单：游戏中左软键\n返回游戏：游戏中右软键\n释放核弹：0键\n蓄力攻击：按住5键集气，集满后松开5键\n", };
                            aboutLines = wrapText(helpPages[0], SCREEN_W - font.stringWidth("帮助"));
                            setState((byte) 4);
                            break;
                        case 6:
                            helpPages = new String[] { "示例软件公司\n客服电话:\n000-00000000\n客服邮箱:\nsupport@mail.example\n", };
                            aboutLines = wrapText(helpPages[0], SCREEN_W - font.stringWidth("帮助"));
                            setState((byte) 2);
                            break;
                        case 7:
                            state = 105;
                            break;
                    }
                }

                if (keyCode == -7 || keyCode == -22) {
                    state2 = 0;
                    return;
                }
            }
            break;

        case 2:
        case 4:
        case 9:
            if (keyCode == -7) {
                if (mode == 8) {
                    if (running)
                        comboCount = 2;
                    else
                        comboCount = 0;
                    setState((byte) 8);
                }
                else {
                    setState((byte) 1);
                    state2 = 1;
                }
            }
            break;

        case 3:
        {
            // 按住5键蓄力
            if (keyCode == 53 || keyCode == -5)
                exitRequested = true;
            // Key 0 is the bomb. combo restarts at 0 when none of bulletActive[0..3] is set, and
            // otherwise climbs by one per press up to 2.
            if (keyCode == 48) {
                if (!bulletActive[0] &&
                    !bulletActive[1] &&
                    !bulletActive[2] &&
                    !bulletActive[3])
                    combo = 0;
                if (combo < 2 && grenades >= 0)
                    combo++;

                for (int wa = 0; wa < counts.length; wa++) {
                    counts[wa] = 0;
                    flags2[wa] = true;
                }
                // All slots are re-armed except slot 0.
                flags2[0] = false;

                index = 0;
                spawnEnemies();
                return;
            }

            if (keyCode == -6)
            {
                exitRequested = false;
                bossIntro = false;
                // Continue after death. This rebuilds the current stage from levelData[gameMode -
                // 1], so gameMode must be at least 1. The first entity becomes the new base.
                if (hp <= 0) {
                    // 续关：重建本关并清空场上敌机与子弹
                    enemyWaveCount = 1;
                    base.active = false;
                    alive = false;
                    dying = false;

                    entities = new BossFight[levelData[gameMode - 1].length];
                    for (int wa2 = 0; wa2 < entities.length; wa2++)
                        entities[wa2] = new BossFight(this, levelData[gameMode - 1][wa2]);
                    base = entities[0];
                    this.frame = 0;

                    for (int wa2 = 0; wa2 < enemyAlive.length; wa2++) {
                        enemyAlive[wa2] = false;
                    }

                    // These fixed bounds require enemyActive, deathTimer and death to hold at
                    // least 20 entries, bulletActive2 100 and bonusFlags 10. Enemies cleared here
                    // get 99 in both timers.
                    for (int wa2 = 0; wa2 < 20; wa2++) {
                        if (enemyActive[wa2]) {
                            enemyActive[wa2] = false;
                            deathTimer[wa2] = 99;
                            death[wa2] = 99;
                        }
                    }

                    for (int wa2 = 0; wa2 < 100; wa2++) {
                        if (bulletActive2[wa2])
                            bulletActive2[wa2] = false;
                    }

                    for (int wa2 = 0; wa2 < 10; wa2++) {
                        if (bonusFlags[wa2])
                            bonusFlags[wa2] = false;
                    }

                    // Scores are updated before hp is refilled to maxHp.
                    updateHighScores();
                    hp = maxHp;
                }
                else {
                    log("aa" + hp);
                    stopMusic();
                    setState((byte) 8);
                    cursor = 0;

                    // keyCode is cleared here as well, so the soft key that opened the pause menu
                    // is not read again by the menu.
                    resetInputFlags();
                    keyCode = -99;
                }
            }
            else if (keyCode == -7) {
                if (hp <= 0) {
                    // comboCount 2 is set when entering state 8 while running is true. It routes a
                    // finished run to the score upload screen (state 50) rather than straight back
                    // to the title.
                    if (comboCount == 2) {
                        message = "您可以免费上传QQ游戏积分，（不含通讯费）参与排名。与本游戏的其他玩家和QQ好友进行挑战，进入游戏论坛查看更多详细PK战况！";
                        labels = wrapText(message, SCREEN_W - 30);
                        setState((byte) 50);
                    }
                    else {
                        enemyWaveCount = 0;
                        setState((byte) 1);
                        state2 = 1;
                        stopMusic();
                        playMusic();

                        cursor = 0;
                        loadStep(2, false, 999);
                        loadStep(0, true, 999);
                        updateHighScores();
                    }
                }
                else
                    setState((byte) 16); //暂停界面
            }
        }

            // Presses only set these flags. keyReleased clears them, so movement continues while a
            // key is held.
            switch (keyCode) {
                case -4: //Right
                case 54:
                    rightPressed = true;
                    return;
                case -3:
                case 52: //Left
                    leftPressed = true;
                    return;
                case -2: //Down
                case 56:
                    downPressed = true;
                    return;
                case -1: //Up
                case 50:
                    upPressed = true;
                    return;
            }
            break;

        case 5:
            bossIntro = false;
            exitRequested = false;

            loadProgress = 0;
            stopMusic();
            playMusic();
            // gameMode advances before saveRole and loadStageData, so the saved role and the
            // loaded intro text both belong to the next stage.
            gameMode++;

            saveRole();
            loadStageData(true, gameMode);
            contentY = boxY + lineHeight;
            aboutLines = wrapText(helpPages[animIndex], 100);
            setState((byte) 13);
            break;

        case 6:
            if (keyCode == -7) {
                continueCount = 1;
                score = 0;
                autoFire = false;
                saveRole();

                Image[] imgs = buttonImages2;

                imgs[0] = null;
                imgs[1] = null;

                loadStep(0, true, 999);

                setState((byte) 1);
                cursor = 0;
                state2 = 1;
                break;
            }
            if (keyCode == -6) {

                loadRecord();
                for (int wa = 0; wa < titleImages.length; wa++)
                    titleImages[wa] = null;

                dialogOpen = false;
                firstLine = 0;
                scrollIndex = 0;

                loadStageData(true, 0);
                aboutLines = wrapText(helpPages[0], 100);
                setState((byte) 13);
                autoFire = false;
            }
            break;

        case 8:
            switch (keyCode) {
                case -2:
                    // Down wraps with modulo. Up wraps by hand to the last entry, for example 0 →
                    // menuEntries.length - 1.
                    cursor = (cursor + 1) % menuEntries.length;
                    return;
                case -1:
                    cursor--;
                    if (cursor < 0)
                        cursor = menuEntries.length - 1;
                    return;
                default:
                    // Only fire and left soft key pick the entry under the cursor. Right soft key
                    // resumes play from any entry.
                    if (keyCode != -6 && keyCode != -5) {
                        if (keyCode == -7) {
                            stopMusic();
                            playMusic();
                            resetInputFlags();
                            setState((byte) 3);
                        }
                        break;
                    }
                    switch (cursor) {
                        case 0:
                            stopMusic();
                            playMusic();
                            resetInputFlags();
                            setState((byte) 3);
                            break;
                        case 1:
                            helpPages = new String[] { "战机移动：导航键与2、4、6、8键\n系统菜单：游戏中左软键\n返回游戏：游戏中右软键\n释放核弹：0键\n蓄力：按住5键集气，集满后松开5键\n" };
                            aboutLines = wrapText(helpPages[0], SCREEN_W - font.stringWidth("帮助"));
                            setState((byte) 4);
                            break;
                        case 2:
                            state = 107;
                            break;
                    }
                    break;
            }
            break;

        //游戏设置界面（设定界面）
        case 10:
            if (keyCode == -6 || keyCode == -21) {
                musicOn = true;
                toggleImages[0] = null;
                toggleImages[1] = null;
                loadStep(0, true, 999);
                cursor = 0;
                setState((byte) 1);
            }
            if (keyCode == -7 || keyCode == -22) {
                musicOn = false;
                toggleImages[0] = null;
                toggleImages[1] = null;
                loadStep(0, true, 999);
                cursor = 0;
                setState((byte) 1);
            }

            // Music is restarted on every pass through this state, whether or not a key was
            // handled, so it follows musicOn at once.
            stopMusic();
            playMusic();
            break;

        case 11:
            switch (keyCode) {
                case -6:
                case -5:
                case 53:
                    setState((byte) 7);
                    break;
                case -4:
                case 54:
                    // difficulty only ever takes 0 or 1. Left and right both toggle between them.
                    if (difficulty == 0)
                        difficulty++;
                    else
                        difficulty = 0;
                    break;
                case -3:
                case 52:
                    if (difficulty > 0)
                        difficulty--;
                    else
                        difficulty = 1;
                    break;
            }
            break;

        case 12:
            switch (keyCode) {
                case -7:
                case -6:
                case -5:
                case 53:
                    setState((byte) 1);
                    state2 = 1;
                    break;
                case -4:
                case -3:
                case 52:
                case 54:
                    switchTab();
                    break;
            }
            break;

        case 13:
            if (keyCode != -99) {
                if (mode != 1 && !dialogOpen && mode != 6) {
                    // Once the text reaches its end, a key either opens the next page or, after
                    // the last page, loads the stage. Before that, a key moves scrollIndex up to
                    // firstLine.
                    if (atTextEnd) {
                        firstLine = 0;
                        scrollIndex = 0;

                        if (animIndex >= helpPages.length - 1) {
                            stopMusic();
                            loadStageData(false, gameMode);

                            for (int wa = 0; wa < backgrounds.length; wa++)
                                backgrounds[wa] = loadImage(backgrounds[wa], "/tui" + wa + ".png");

                            helpPages = new String[] { "释放核弹：0键\n蓄力攻击：按住5键集气，集满后松开5键" };
                            aboutLines = wrapText(helpPages[0], SCREEN_W - font.stringWidth("帮助"));
                            loadStageData(false, 0);
                            loadStageData(true, 6);

                            // Only the first stage goes through difficulty selection (state 11).
                            // Later stages go straight to state 7.
                            if (gameMode == 1)
                                setState((byte) 11);
                            else {
                                setState((byte) 7);
                            }
                            System.currentTimeMillis();
                        }
                        else {
                            animIndex++;
                            aboutLines = wrapText(helpPages[animIndex], 100);
                        }
                    }
                    else {
                        scrollIndex = firstLine;
                    }
                }
                else {
                    ammoCount = panelH + aboutLines.length * (lineHeight << 1);
                }
            }
            break;

        case 14:
            if (keyCode == -6) {
                dialogIndex++;
                // dialogIndex runs 0, 1, 2. The fourth fire press starts play.
                if (dialogIndex > 2) {
                    resetInputFlags();
                    setState((byte) 3);
                }
            }
            break;

        case 15:
            switch (keyCode) {
                case -7:
                    charge++;
                    // charge never exceeds 8.
                    if (charge > 8)
                        charge = 8;
                    break;
            }
            break;

        case 16:
            switch (keyCode) {
                case -7:
                    alive_ready = false;
                    blinking2 = false;
                    // With debugMode set, leaving the shop returns to play (state 3) instead of
                    // the title.
                    if (debugMode) {
                        System.out.println("ssssssssssssssssssssss");
                        stopMusic();
                        playMusic();
                        resetInputFlags();
                        setState((byte) 3);
                        break;
                    }
                    setState((byte) 1);
                    state2 = 1;
                    break;

                case -6:
                case -5:
                    switch (upgradeIndex) {
                        case 0:
                            // Each upgrade costs its base price times a multiplier that grows by
                            // one with every purchase. For example, lives cost 1500, then 3000,
                            // then 4500. hp is capped at 3.
                            if (score >= lifeCost * difficulty2 && hp < 3) {
                                alive_ready = true;
                                score -= lifeCost * difficulty2;
                                hp++;
                                if (hp >= 3)
                                    hp = 3;
                                difficulty2++;
                                break;
                            }
                            // A refused purchase clears alive_ready and flips blinking2 on each
                            // try. Moving the selection clears both.
                            alive_ready = false;
                            blinking2 = !blinking2;
                            break;
                        //火力更新
                        case 1:
                            // For bombs the score must exceed the price, not just match it. For
                            // example, 1800 with 1800 points is refused.
                            if (score > timeLimit * bombMultiplier) {
                                alive_ready = true;
                                score -= timeLimit * bombMultiplier;
                                grenades++;
                                bombMultiplier++;
                                break;
                            }
                            alive_ready = false;
                            blinking2 = !blinking2;
                            break;
                        //子弹更新
                        case 2:
                            // Weapon level is capped at 5. Prices run 2000, 4000, 6000 and so on.
                            if (score >= baseCost2 * delay && primaryWeaponLevel < 5) {
                                alive_ready = true;
                                score -= baseCost2 * delay;
                                primaryWeaponLevel++;
                                if (primaryWeaponLevel >= 5)
                                    primaryWeaponLevel = 5;
                                delay++;
                                break;
                            }
                            alive_ready = false;
                            blinking2 = !blinking2;
                            break;
                    }
                    break;

                case -2:
                case 56: //Down
                    alive_ready = false;
                    blinking2 = false;
                    upgradeIndex++;
                    // upgradeIndex wraps over the three upgradeNames entries in both directions.
                    if (upgradeIndex > upgradeNames.length - 1)
                        upgradeIndex = 0;
                    break;

                case -1:
                case 50: //Up
                    alive_ready = false;
                    blinking2 = false;
                    upgradeIndex--;
                    if (upgradeIndex < 0)
                        upgradeIndex = upgradeNames.length - 1;
                    break;
            }
            break;

        case 50:
            switch (keyCode) {
                case -7:
                    // Leaving the upload screen resets all of its fields so the next run starts
                    // without a pending upload.
                    comboCount = 0;
                    running = false;
                    selectedIndex = 0;
                    confirmed = false;
                    enemyWaveCount = 0;
                    setState((byte) 1);

                    state2 = 1;
                    stopMusic();
                    playMusic();

                    cursor = 0;
                    loadStep(2, false, 999);
                    loadStep(0, true, 999);
                    updateHighScores();
                    break;

                case -6:
                    confirmed = true;
                    break;
            }
            break;

        case 101:
            switch (keyCode) {

            case -7:
                // busy is set while a login started by startLogin is in progress. Cancel is
                // ignored then, and fire does not start a second one.
                if (busy)
                    return;

                for (int wa = 0; wa < titleImages.length; wa++)
                    titleImages[wa] = loadImage(titleImages[wa], "/title_" + wa + ".png");

                setState((byte) 1);
                state2 = 1;
                break;

            case -6: //Fire
                if (!busy) {
                    busy = true;
                    startLogin();
                }
                break;
            case -2: //Down
                scrollY += font.getHeight();
                break;
            case -1: //Up
                scrollY -= font.getHeight();
                break;
            }
            break;

        case 102:
            if (state2 == 0) {
                switch (keyCode) {

                case -7: //Cancel
                    resetInputFlags();
                    setState((byte) 3);
                    break;

                case -6: //Fire
                    // On a first confirm, a choice that is already maxed becomes 3 (full hp) or 4
                    // (weapon level 5). The second confirm then only resumes play instead of
                    // starting a login.
                    if (menuIndex == 0 && hp == maxHp)
                        menuIndex = 3;
                    if (menuIndex == 1 && primaryWeaponLevel == 5)
                        menuIndex = 4;
                    // The return keeps this same fire press from reaching the state2 1 block
                    // below.
                    state2 = 1;
                    return;

                case 56:
                case -2: //Down
                    menuIndex++;
                    if (menuIndex > 2)
                        menuIndex = 0;
                    break;
                case 50:
                case -1: //Up
                    menuIndex--;
                    if (menuIndex < 0)
                        menuIndex = 2;
                    break;
                }
            }

            if (state2 == 1) {
                switch (keyCode) {

                case -7: //Cancel
                    if (busy)
                        return;

                    resetInputFlags();
                    setState((byte) 3);
                    break;

                case -6: //Fire
                    // Only choices 0 to 2 start a login. maxProgress is set before busy so that
                    // the progress shown starts from 1.
                    if (menuIndex < 3) {
                        if (!busy) {
                            maxProgress = 1;
                            busy = true;
                            startLogin();
                        }
                        break;
                    }
                    resetInputFlags();
                    setState((byte) 3);
                    break;
                }
            }
            break;

        case 103:
            if (keyCode != -99) {
                // Any key closes the result screen and clears busy, which allows the next login.
                busy = false;

                if (musicOn)
                    playMusic();

                setState((byte) 3);
                return;
            }
            break;

        case 105:
            switch (keyCode) {
                case -7:
                    // With cursor 2, the right soft key opens appUrl. The finally block ends the
                    // game even when platformRequest throws. Other entries go on to state 106.
                    if (cursor == 2) {
                        try {
                            ((MIDlet) midlet).platformRequest(appUrl);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            gameRunning = false;
                        }
                        break;
                    }
                    state = 106;
                    break;
                case -6:
                    setState((byte) 1);
                    state2 = 1;
                    break;
            }
            break;

        case 106:
            switch (keyCode) {
                case -7:
                    gameRunning = false;
                    break;
                case -6:
                    try {
                        ((MIDlet) midlet).platformRequest(appUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        gameRunning = false;
                    }
                    break;
            }
            break;

        case 107:
            switch (keyCode) {
                case -7:
                    stopMusic();
                    setState((byte) 8);
                    cursor = 0;
                    resetInputFlags();
                    keyCode = -99;
                    break;
                case -6:
                    stopMusic();
                    playMusic();
                    resetInputFlags();
                    setState((byte) 1);
                    cursor = 0;
                    state2 = 1;
                    loadStep(2, false, 999);
                    loadStep(0, true, 999);
                    updateHighScores();
                    // Returning to the title saves the role after the high scores are updated.
                    saveRole();
                    break;
            }
            break;
        }
        // Every path that falls out of the switch clears the key to the -99 "no key" marker. A
        // single press is therefore handled once, not on every later pass.
        keyCode = -99;
    }

    public final void keyReleased(int keyCode) {
        // Any release drops a press not yet handled by updateGameState.
        this.keyCode = -99;
        switch (state) {
            case 3:
                // 松开5键：蓄满则释放蓄力攻击
                if (keyCode == 53 || keyCode == -5) {
                    exitRequested = false;
                    // The charged attack fires only if loadProgress reached exactly 26 when 5 or
                    // fire is released. The charge restarts at 0 either way.
                    if (loadProgress == 26)
                        bossIntro = true;
                    loadProgress = 0;
                }
                // Releases are matched through game actions, while presses are matched on raw
                // codes in updateGameState.
                switch (getGameAction(keyCode)) {
                    case UP:
                        upPressed = false;
                        return;
                    case LEFT:
                        leftPressed = false;
                        return;
                    case RIGHT:
                        rightPressed = false;
                        return;
                    case DOWN:
                        downPressed = false;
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

            // Passing true creates the store when it is missing, so a first run reads no records
            // and leaves highScores unchanged.
            rs = RecordStore.openRecordStore("baiChi999", true);
            RecordEnumeration re = rs.enumerateRecords(null, null, true);

            while (re.hasNextElement()) {
                int id = re.nextRecordId();
                byte[] byteRecord = rs.getRecord(id);
                // Each record holds a score as decimal text in the platform default encoding.
                // Non-numeric text makes parseInt throw NumberFormatException, which this catch
                // does not handle.
                String str = new String(byteRecord);

                // Only the first five records fill highScores[0..4]. Every record id, including
                // later ones, still goes into records.
                if (c <= 4)
                    highScores[c++] = Integer.parseInt(str);

                records.addElement(new Integer(id));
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
                if (highScores[y] < highScores[y + 1]) {
                    int temp = highScores[y];
                    highScores[y] = highScores[y + 1];
                    highScores[y + 1] = temp;
                }
            }
        }
    }
}
