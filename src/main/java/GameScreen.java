import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * Canvas that draws every screen and runs the frame loop; the paint, logic and loading code all
 * branch on gameState and subState.
 */
public final class GameScreen extends Canvas implements Runnable {
    public String message;
    public String[] messageLines;
    public boolean re = false;
    public boolean switchBack = false;
    public int switchBackTicks = 0;
    public Image image;
    public int tick = 0;
    public int level = 1;
    public int stage = 1;
    public int difficulty = 1;
    public int delayShort = 1500;
    public int delayLong = 2000;
    public boolean visible;
    public boolean locked;
    public boolean finished;
    public Image overlayImage = null;
    public boolean ready;
    public int smsRequired;
    public int smsCount;
    public String smsPort;
    public String smsText;
    public long trialTime;
    private Image[] titleFrames;
    public int sendState;
    public int progress;
    public String sendingText;
    public SmsSender sender;
    public boolean sendOk;
    public boolean sendBusy;
    public String notice;
    private final Font font;
    public static short screenWidth = 240;
    public static short screenHeight = 320;
    private byte stageNo;
    public static boolean soundOn = false;
    public Player player;
    private Main midlet;
    public boolean running;
    private byte gameState;
    private byte lastState;
    private byte subState;
    private int pauseIndex;
    private Image[] uiImages;
    private int[] uiWidths;
    private int[] uiHeights;
    private static byte[] stageLayerCounts = {1, 1, 2, 2};
    private Image[] stageLayers;
    private Image[] playerImages;
    private Image[][] shotImages;
    public Image specialShot0;
    public Image specialShot1;
    private boolean playing;
    private int hp;
    private int maxHp;
    private int wingmen;
    private int weaponLevel;
    private int scrollY;
    public int scrollSpeed;
    private boolean keyUp;
    private boolean keyDown;
    private boolean keyLeft;
    private boolean keyRight;
    private int textScroll;
    private int blinkCount;
    private int headerHeight;
    private long nowMillis;
    private long lastBlinkMillis;
    public int shopIndex;
    public String[] shopItems;
    public String[] shopDescriptions;
    private Image[] buttonImages;
    private Image[] panelImages;
    private String[] storyLines;
    private String[] noticeLines;
    private Image cornerImage;
    private Image[] stageTitleImages;
    private int storyLine;
    private int lineHeight;
    public int[] layerHeights;
    private int highlightLine;
    public int lastKey;

    private void paintActivation(Graphics graphics) {
        // Reaching the required count ends activation here, inside the paint call, and switches to
        // the notice state before anything is drawn.
        if (smsCount == smsRequired) {
            clearKeys();
            sendState = 0;
            sendBusy = false;
            sendOk = false;
            // These two values are persisted below; the -1 also stops updateLogic from rewriting
            // trialTime, since it only updates non-negative values.
            smsCount = 1;
            trialTime = -1L;
            saveRecord();
            setState((byte) 103);
            notice = "\u5df2\u7ecf\u6210\u529f\u5f00\u542f\u6e38\u620f\u6b63\u7248\uff0c\u6309\u4efb\u610f\u952e\u7ee7\u7eed\uff01";
            noticeLines = wrapText(notice, screenWidth - 50);
            return;
        }
        graphics.setFont(font);
        graphics.setColor(0);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        nowMillis = System.currentTimeMillis();
        // switch the title frame once per second
        if (nowMillis - lastBlinkMillis >= 1000L) {
            lastBlinkMillis = System.currentTimeMillis();
            blinkCount++;
        }
        // Anchor 17 is HCENTER|TOP, so x is the centre of the image.
        graphics.drawImage(titleFrames[blinkCount % 2], screenWidth >> 1, 3, 17);
        graphics.setColor(65280);
        graphics.drawLine(0, headerHeight + 10, screenWidth, headerHeight + 10);
        noticeLines = wrapText(notice, screenWidth - 50);
        // Clips the text area between the header line and the soft-key row. For example, with
        // headerHeight 40 and a 16 px font on 240x320 the clip starts at y 52 and is 320-16-5-50+2
        // = 251 px tall.
        graphics.setClip(0, headerHeight + 10 + 2, screenWidth,
                screenHeight - font.getHeight() - 5 - (headerHeight + 10) + 2);
        for (int i = 0; i < noticeLines.length; i++) {
            // Line 0 is never highlighted. The colour is not reset after the highlighted line, so
            // every later line is also drawn in red.
            if (i == highlightLine && i != 0) {
                graphics.setColor(16711680);
            }
            graphics.drawString(noticeLines[i], screenWidth >> 1,
                    headerHeight + 13 + i * font.getHeight() - textScroll, 17);
        }
        graphics.setClip(0, screenHeight - font.getHeight() - 6, screenWidth, screenHeight);
        graphics.setColor(16711680);
        graphics.drawString("\u786e\u5b9a", 2, screenHeight - font.getHeight() - 5, 0);
        graphics.drawString("\u9000\u51fa", screenWidth - font.stringWidth("\u9000\u51fa"),
                screenHeight - font.getHeight() - 5, 0);
        // sending in progress: progress bar and text
        if (sendState == 1) {
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            progress++;
            graphics.setColor(16711680);
            // The bar wraps back to empty after screenWidth-20 frames; at width 240 it grows to at
            // most 5+220 = 225 px, starting at x 5.
            if (progress > screenWidth - 20) {
                progress = 0;
            }
            graphics.fillRect(5, screenHeight - 15, 5 + progress, 5);
            String[] lines = wrapText(sendingText, screenWidth - 40);
            graphics.setColor(16711680);
            for (int i = 0; i < lines.length; i++) {
                // Subtraction binds tighter than the shift, so this is (320-15)/2 = 152 at the
                // default height.
                graphics.drawString(lines[i], screenWidth >> 1, (screenHeight - 15 >> 1) + i * font.getHeight(), 17);
            }
            return;
        }
    }

    private void paintNotice(Graphics graphics) {
        // Panel and text share one vertical centre. For example, 2 lines with a 16 px font give
        // (320-36-18)/2 = 133 for the first text line. The panel starts 10 px higher, at 123, and
        // is 56 px tall.
        drawTiledPanel(graphics, 0, (screenHeight - noticeLines.length * (font.getHeight() + 2) - 18 >> 1) - 10,
                screenWidth, noticeLines.length * (font.getHeight() + 2) + 20, false);
        graphics.setFont(font);
        for (int i = 0; i < noticeLines.length; i++) {
            if (i == highlightLine && i != 0) {
                graphics.setColor(16711680);
            }
            drawOutlinedText(graphics, noticeLines[i], screenWidth >> 1,
                    (screenHeight - noticeLines.length * (font.getHeight() + 2) - 18 >> 1) + i * (font.getHeight() + 2),
                    16777215, 0, 17);
        }
    }

    /**
     * subState 0 lists the items as buttons; subState 1 shows the chosen item's description and
     * the send screen.
     */
    private void paintShop(Graphics graphics) {
        graphics.setFont(font);
        if (subState == 0) {
            for (int i = 0; i < shopItems.length; i++) {
                if (shopIndex == i) {
                    // Buttons are spaced 35 px apart from a quarter of the screen height; image 1
                    // marks the selected item.
                    graphics.drawImage(buttonImages[1], screenWidth >> 1, screenHeight / 4 + i * 35, 17);
                    graphics.setColor(16777215);
                    graphics.drawString(shopItems[i], screenWidth >> 1, screenHeight / 4 + i * 35 + 3, 17);
                } else {
                    graphics.drawImage(buttonImages[0], screenWidth >> 1, screenHeight / 4 + i * 35, 17);
                    graphics.setColor(1555199);
                    graphics.drawString(shopItems[i], screenWidth >> 1, screenHeight / 4 + i * 35 + 3, 17);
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
                        noticeLines = wrapText(notice, screenWidth - 50);
                        return;
                    case 1:
                        // Adds two levels but never passes 5: 2 becomes 4, while 3 and 4 both
                        // become 5.
                        if (weaponLevel < 4) {
                            weaponLevel += 2;
                        } else {
                            weaponLevel = 5;
                        }
                        setState((byte) 103);
                        notice = "\u6b66\u5668\u6210\u529f\u5347\u4e862\u7ea7\uff0c\u6309\u4efb\u610f\u952e\u7ee7\u7eed\uff01";
                        noticeLines = wrapText(notice, screenWidth - 50);
                        return;
                    case 2:
                        wingmen += 10;
                        setState((byte) 103);
                        notice = "\u6210\u529f\u8d2d\u4e7010\u4e2a\u50da\u673a\uff0c\u6309\u4efb\u610f\u952e\u7ee7\u7eed\uff01";
                        noticeLines = wrapText(notice, screenWidth - 50);
                        return;
                    default:
                        break;
                }
            }
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            // The same panel image is drawn three times through different clips to build the top,
            // bottom and middle bands.
            graphics.setClip(0, 16, screenWidth, 115);
            graphics.drawImage(panelImages[0], 0, 16, 0);
            graphics.setClip(0, screenHeight - 18 - 99, screenWidth, screenHeight);
            // Anchor 36 is BOTTOM|LEFT, so the image ends at screenHeight-18.
            graphics.drawImage(panelImages[0], 0, screenHeight - 18, 36);
            graphics.setClip(0, 115, screenWidth, 88);
            graphics.drawImage(panelImages[0], screenWidth >> 1, screenHeight >> 1, 3);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            noticeLines = wrapText(shopDescriptions[shopIndex], screenWidth - 50);
            for (int i = 0; i < noticeLines.length; i++) {
                drawOutlinedText(graphics, noticeLines[i], screenWidth >> 1, 90 + i * lineHeight, 16777215, 0, 17);
            }
            if (sendState == 1) {
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                progress++;
                graphics.setColor(16711680);
                if (progress > screenWidth - 20) {
                    progress = 0;
                }
                graphics.fillRect(5, screenHeight - 15, 5 + progress, 5);
                String[] lines = wrapText(sendingText, screenWidth - 40);
                graphics.setColor(16711680);
                for (int i = 0; i < lines.length; i++) {
                    graphics.drawString(lines[i], screenWidth >> 1, (screenHeight - 15 >> 1) + i * font.getHeight(), 17);
                }
            }
        }
        // Soft keys are hidden while a send is in progress so the progress screen stays clear.
        if (sendState != 1) {
            drawSoftKeys(graphics, "\u786e\u5b9a", "\u8fd4\u56de");
        }
    }

    /**
     * Stores smsCount then trialTime (an int then a long, 12 bytes) as record 1. loadRecord reads
     * them in the same order, so both must change together.
     */
    public final void saveRecord() {
        try {
            RecordStore store = RecordStore.openRecordStore("ldzj2009", true);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            DataOutputStream out;
            (out = new DataOutputStream(stream)).writeInt(smsCount);
            out.writeLong(trialTime);
            byte[] data = stream.toByteArray();
            // A new store gets its first record through addRecord, which becomes record 1. Later
            // saves overwrite that record.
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

    private void loadRecord() {
        try {
            RecordStore store;
            // Opening with true creates the store if it is missing. An empty store leaves smsCount
            // and trialTime at their current values.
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
            // available() is taken as the full resource size and read in one call.
            byte[] data = new byte[(resourceAsStream = getClass().getResourceAsStream("/yicha.txt"))
                    .available()];
            resourceAsStream.read(data);
            resourceAsStream.close();
            String raw;
            String content;
            // The text before the first '|' becomes smsText and the rest becomes smsPort, after
            // trimming surrounding whitespace. Without a '|', substring throws a runtime exception
            // that the IOException handler does not catch.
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
     * Sets sendState to 1 so the paint methods show the progress screen while a worker thread
     * sends.
     */
    private void startSending() {
        sendState = 1;
        progress = 0;
        // Outside state 101 every send starts counting from 0. In state 101 the stored count is
        // kept, so earlier messages still count.
        if (gameState != 101) {
            smsCount = 0;
        }
        new Thread(new Runnable() {
            public final GameScreen screen;

            {
                screen = GameScreen.this;
            }

            public final void run() {
                if (!screen.sendOk) {
                    screen.sender = SmsSender.getInstance();
                    do {
                        // Sending stops once the count reaches smsRequired. The paint methods
                        // watch for that count to finish the screen.
                        if (screen.smsCount >= screen.smsRequired) {
                            return;
                        }
                        if (GameScreen.getKeyState(screen) == 102) {}
                        screen.sender.setMessage(screen.smsPort, screen.smsText);
                        screen.sendOk = screen.sender.send();
                        // On a failed send, sendState 2 ends the progress screen and the count
                        // keeps the messages already sent.
                        if (!screen.sendOk) {
                            screen.sendState = 2;
                            screen.sendOk = false;
                            screen.sendBusy = false;
                            return;
                        }
                        screen.sendOk = false;
                        screen.smsCount++;
                        // In state 101 each successful message is saved at once, so the count
                        // survives a restart.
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
     * Keeps the previous state in lastState and resets subState, so every state opens on its first
     * sub-screen.
     */
    private void setState(byte gameState) {
        lastState = this.gameState;
        this.gameState = gameState;
        subState = 0;
    }

    public final void run() {
        // Targets one frame per 60 ms, about 16 frames per second.
        long frameTime = 60L;
        while (running) {
            long start = System.currentTimeMillis();
            Thread.yield();
            handleInput();
            // Cleared after input handling so a key press is acted on in only one frame.
            lastKey = -99;
            updateLogic();
            // return the display to this canvas after a short delay
            if (switchBack) {
                // After 51 frames (about 3 s at 60 ms each) the display is given back to this
                // canvas.
                if (++switchBackTicks > 50) {
                    switchBack = false;
                    Main.display.setCurrent(this);
                }
            } else {
                switchBackTicks = 0;
            }
            repaint();
            serviceRepaints();
            long elapsed;
            // Sleeps only for what remains of the frame; a frame that runs over 60 ms starts the
            // next one at once.
            if ((elapsed = System.currentTimeMillis() - start) < frameTime) {
                try {
                    Thread.sleep(frameTime - elapsed);
                } catch (Exception ex) {
                    log("sleep error in run()");
                }
            }
        }
        // Leaving the loop by clearing running shuts the MIDlet down.
        if (!running) {
            try {
                midlet.destroyApp(false);
                return;
            } catch (Exception ex) {
                log("app.destroyApp(false) app.notifyDestroyed();");
                return;
            }
        }
    }

    private void clearKeys() {
        keyUp = false;
        keyDown = false;
        keyLeft = false;
        keyRight = false;
    }

    private void createPlayer() {
        try {
            // If the resource or player cannot be created, player stays null. The music methods
            // then fail inside their own try blocks and do nothing.
            player = Manager.createPlayer(getClass().getResourceAsStream("/0.mid"), "audio/midi");
            return;
        } catch (Exception ex) {
            return;
        }
    }

    private void playMusic() {
        if (soundOn) {
            try {
                // 300 = PREFETCHED
                if (player.getState() == 300) {
                    player.start();
                    return;
                }
                player.prefetch();
                // -1 loops forever; MMAPI requires the loop count to be set before the player
                // starts.
                player.setLoopCount(-1);
                player.start();
                return;
            } catch (Exception ex) {
                return;
            }
        }
    }

    private void stopMusic() {
        try {
            // 400 = STARTED
            if (player.getState() != 400) {
                return;
            }
            player.stop();
            return;
        } catch (Exception ex) {
            return;
        }
    }

    private void toggleSound() {
        soundOn = !soundOn;
        if (!soundOn) {
            stopMusic();
            return;
        }
        playMusic();
    }

    /**
     * Going to the background turns sound off through toggleSound. showNotify does nothing, so
     * sound stays off on return.
     */
    public final void hideNotify() {
        if (soundOn) {
            toggleSound();
        }
        // Live play (state 3) moves to state 8 with the first entry selected, and held keys are
        // cleared so movement does not continue on resume.
        if (gameState == 3 && playing) {
            setState((byte) 8);
            pauseIndex = 0;
            clearKeys();
        }
    }

    public final void showNotify() {}

    private void updateLogic() {
        switch (gameState) {
            case 3:
                // trialTime keeps the latest play time only while it is non-negative; the -1 set
                // on activation is left alone.
                if (trialTime >= 0L) {
                    trialTime = System.currentTimeMillis();
                }
                scrollY += scrollSpeed;
                updatePlayer();
                updateEnemies();
                updateBullets();
                updateItems();
                checkCollisions();
                return;
            case 13:
                scrollY += scrollSpeed;
                break;
            default:
                break;
        }
    }

    /**
     * step selects the image group; an unknown step is logged and reports failure.
     */
    private boolean loadData(int step, boolean load, int arg) {
        switch (step) {
            case 0:
                return loadMenuImages(load);
            case 1:
                return loadGameImages(load, arg);
            case 2:
                return loadLevelImages(load, arg);
            default:
                log("error in loadData(int step,boolean is)");
                log(new StringBuffer("step = ").append(step).toString());
                return false;
        }
    }

    /**
     * load true loads the text and images for step; false releases them. Steps 0 and 1 set
     * stageNo, while 2 to 5 reuse the stageNo already set.
     */
    private boolean loadStage(boolean load, int step) {
        if (load) {
            switch (step) {
                case 0:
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
                    // Step 6 loads the shared UI, shot and player images. Each shotImages row
                    // needs two entries.
                    for (int idx = 0; idx < uiImages.length; idx++) {
                        uiImages[idx] = loadImage(uiImages[idx], new StringBuffer("/xuanui_").append(idx).append(".png").toString());
                        uiWidths[idx] = uiImages[idx].getWidth();
                        uiHeights[idx] = uiImages[idx].getHeight();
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
            if (step != 6) {
                stageTitleImages = new Image[2];
                stageTitleImages[0] = loadImage(stageTitleImages[0], "/stage_0.png");
                stageTitleImages[1] = loadImage(stageTitleImages[1], "/stage_1.png");
                // stageNo must be 1 to 4 to index stageLayerCounts: stages 1 and 2 use one layer,
                // 3 and 4 use two. layerHeights needs room for two entries.
                stageLayers = new Image[stageLayerCounts[stageNo - 1]];
                for (int idx = 0; idx < stageLayers.length; idx++) {
                    stageLayers[idx] = loadImage(stageLayers[idx],
                            new StringBuffer("/stage").append(stageNo).append("/").append(idx).append(".png").toString());
                    layerHeights[idx] = stageLayers[idx].getHeight();
                }
                scrollY = 0;
                // Stages with two background layers scroll 2 px per frame, and single-layer stages
                // scroll 1 px.
                if (stageLayers.length > 1) {
                    scrollSpeed = 2;
                } else {
                    scrollSpeed = 1;
                }
            }
            // Steps 0, 5 and 6 skip the corner image and the UI images from index 3 to length-2.
            if (step != 0 && step != 6 && step != 5) {
                cornerImage = loadImage(cornerImage, "/xiejiao.png");
                for (int idx = 3; idx < uiImages.length - 1; idx++) {
                    uiImages[idx] = loadImage(uiImages[idx], new StringBuffer("/xuanui_").append(idx).append(".png").toString());
                    uiWidths[idx] = uiImages[idx].getWidth();
                    uiHeights[idx] = uiImages[idx].getHeight();
                }
                return true;
            }
        } else {
            scrollY = 0;
            storyLine = 0;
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
            if (uiImages != null) {
                for (int idx = 3; idx < uiImages.length - 1; idx++) {
                    uiImages[idx] = null;
                    // Only these indices get their sizes reset; entries 0 to 2 and the last keep
                    // their widths and heights.
                    uiWidths[idx] = 0;
                    uiHeights[idx] = 0;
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
            if (uiImages != null) {
                for (int idx = 0; idx < uiImages.length; idx++) {
                    uiImages[idx] = null;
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
}
