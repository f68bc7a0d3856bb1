import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A full-screen canvas whose paint helpers are selected by state and subState; most of them also
 * advance their own counters as they draw.
 */
public final class GameScreen extends Canvas implements Runnable {

    public int coins = 0;
    public int difficulty2 = 1;
    public int bombMultiplier = 1;
    public int delay = 1;
    public int animDelay = 1500;
    public boolean debugMode;
    private byte gameMode;
    private int score;
    private int frameCounter;
    private byte state;
    private byte mode;
    private byte subState;
    private int charge;
    private int cursor;
    private int cursorMax;
    private Image[] titleImages;
    private Image[] hudImages,  toggleImages,            altImages;
    private String[] aboutLines,  helpPages;
    private final Font font;
    public long elapsedTicks;
    private int animIndex;
    private int panelX,  panelY,  panelW,  panelH;
    private int boxX,  boxY,  boxW,  boxH;
    private int lineHeight;
    public int textX;
    public int contentY;
    public static boolean musicEnabled = false;

    /**
     * This is the opening cutscene. Every frame it also loads the images it needs, and step 8
     * releases them again.
     */
    private void paintStory2(Graphics g) {
        try {
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setFont(font);
            for (int i = 0; i < enemyImages.length; i++) {
                enemyImages[i] = loadImage(enemyImages[i], "/FilmTitle" + i + ".png");
            }
            for (int i = 0; i < effectImages.length; i++) {
                effectImages[i] = loadImage(effectImages[i], "/laser" + i + ".png");
            }
            bulletImages[0] = loadImage(bulletImages[0], "/player0_0.png");
            bulletImages[1] = loadImage(bulletImages[1], "/player0_1.png");
            itemImages[0] = loadImage(itemImages[0], "/player1_1.png");
            itemImages[1] = loadImage(itemImages[1], "/player1_2.png");
            buttonImages[0] = loadImage(buttonImages[0], "/xuanui_3.png");
            buttonImages[1] = loadImage(buttonImages[1], "/xuanui_4.png");
            bgImage = loadImage(bgImage, "/stage1/0.png");
            g.setColor(16777215);
            // This is the skip label ("跳过"), drawn bottom right.
            g.drawString("跳过", screenWidth - 40, screenHeight - 20, 0);
            // The intro is a frame-stepped sequence: charge is the step and advances only from
            // inside paint, so each repaint is one tick. timer counts frames within a step and
            // must be reset on every change of step.
            switch (charge) {
                case 0:
                    // The band is 180 px high and starts 270 px above the bottom, so with 320 it
                    // covers y 50 to 229. The two background copies 240 px apart make a seamless
                    // strip while cursorX grows.
                    g.setClip(0, screenHeight - 270, screenWidth, 180);
                    g.drawImage(bgImage, 0, 0 + cursorX, 0);
                    g.drawImage(bgImage, 0, -240 + cursorX, 0);
                    g.drawImage(bulletImages[1], screenWidth / 2 - 40, screenHeight / 2 + 40 + 20 - timer, 3);
                    g.drawImage(itemImages[0], screenWidth / 2 + 40, screenHeight / 2 - 20 + 20 - timer, 3);
                    g.setClip(0, 0, screenWidth, screenHeight);
                    aboutLines = wrapText(helpLines[0], screenWidth - 50);
                    for (int i = 0; i < aboutLines.length; i++) {
                        drawOutlinedText(g, aboutLines[i], screenWidth >> 1, 240 + i * lineHeight, 0xFFFFFF, 0x000000, 0x11);
                    }
                    if (timer > 50) {
                        timer = 50;
                        charge = 1;
                        timer = 0;
                        bgImage = null;
                    }
                    timer++;
                    cursorX++;
                    break;
                case 1:
                    aboutLines = wrapText(helpLines[1], screenWidth - 50);
                    for (int i = 0; i < aboutLines.length; i++) {
                        drawOutlinedText(g, aboutLines[i], screenWidth / 2 - 40, 160 + i * lineHeight, 0xFFFFFF, 0x000000, 0x11);
                    }
                    g.drawImage(buttonImages[0], screenWidth / 2 + 20, screenHeight / 2 - 80, 0);
                    if (timer > 30) {
                        timer = 30;
                        charge = 2;
                        timer = 0;
                    }
                    timer++;
                    break;
                case 2:
                    aboutLines = wrapText(helpLines[2], screenWidth - 50);
                    for (int i = 0; i < aboutLines.length; i++) {
                        drawOutlinedText(g, aboutLines[i], screenWidth / 2 + 40, 160 + i * lineHeight, 0xFFFFFF, 0x000000, 0x11);
                    }
                    g.drawImage(buttonImages[1], screenWidth / 2 - 115, screenHeight / 2 - 80, 0);
                    if (timer > 30) {
                        timer = 30;
                        // One white frame is drawn as a flash on the frame step 2 hands over to
                        // step 3.
                        g.setColor(255, 255, 255);
                        g.fillRect(0, 0, screenWidth, screenHeight);
                        charge = 3;
                        timer = 0;
                    }
                    timer++;
                    break;
                case 3:
                    g.setClip(0, screenHeight - 270, screenWidth, 180);
                    g.drawImage(bgImage, 0, 0 + cursorX, 0);
                    g.drawImage(bgImage, 0, -240 + cursorX, 0);
                    if (frameCount % 10 < 5) {
                        g.drawImage(bulletImages[1], screenWidth / 2 - 40, screenHeight / 2 + 30, 3);
                        g.drawImage(itemImages[0], screenWidth / 2 + 40, screenHeight / 2 - 40, 3);
                    } else {
                        g.drawImage(bulletImages[0], screenWidth / 2 - 60, screenHeight / 2 + 30, 3);
                        g.drawImage(itemImages[1], screenWidth / 2 + 60, screenHeight / 2 - 40, 3);
                    }
                    // Laser phases by frame: for counts 0 to 9 the beam falls 18 px a frame from
                    // -screenHeight (count 9 with 320 gives -158), then three frames at y 50 for
                    // counts up to 29, then nothing.
                    if (bombCount2 < 10) {
                        g.drawImage(effectImages[0], screenWidth / 2 - 25, -screenHeight + 18 * bombCount2, 0);
                    } else if (bombCount2 < 20) {
                        g.drawImage(effectImages[1], screenWidth / 2 - 10, 50, 0);
                    } else if (bombCount2 < 25) {
                        g.drawImage(effectImages[2], screenWidth / 2 - 5, 50, 0);
                    } else if (bombCount2 < 30) {
                        g.drawImage(effectImages[3], screenWidth / 2, 50, 0);
                    }
                    g.setClip(0, 0, screenWidth, screenHeight);
                    aboutLines = wrapText(helpLines[3], screenWidth - 50);
                    for (int i = 0; i < aboutLines.length; i++) {
                        drawOutlinedText(g, aboutLines[i], screenWidth >> 1, 250 + i * lineHeight, 0xFFFFFF, 0x000000, 0x11);
                    }
                    frameCount++;
                    if (timer > 30) {
                        timer = 30;
                        charge = 4;
                        timer = 0;
                        frameCount = 0;
                        cursorX = 0;
                        bgImage = null;
                        bombCount2 = 0;
                    }
                    timer++;
                    cursorX++;
                    bombCount2++;
                    break;
                case 4:
                    if (frameCount % 10 < 5) {
                        g.drawImage(enemyImages[4], screenWidth / 2 - 115, screenHeight / 2 - 80, 0);
                    } else {
                        g.drawImage(buttonImages[1], screenWidth / 2 - 115, screenHeight / 2 - 80, 0);
                    }
                    if (frameCount > 21) {
                        // Parking frameCount at 28 once it passes 21 freezes the blink: 28 % 10 is
                        // 8, so the else image stays up from then on while the caption is shown.
                        // The increment below makes it 29 each frame and this resets it.
                        frameCount = 28;
                        aboutLines = wrapText(helpLines[4], screenWidth - 50);
                        for (int i = 0; i < aboutLines.length; i++) {
                            drawOutlinedText(g, aboutLines[i], screenWidth / 2 + 40, 160 + i * lineHeight, 0xFFFFFF, 0x000000, 0x11);
                        }
                    }
                    if (timer > 50) {
                        timer = 50;
                        charge = 5;
                        timer = 0;
                        frameCount = 0;
                    }
                    frameCount++;
                    timer++;
                    break;
                case 5:
                    if (frameCount % 10 < 5) {
                        g.drawImage(enemyImages[3], screenWidth / 2 + 20, screenHeight / 2 - 80, 0);
                    } else {
                        g.drawImage(buttonImages[0], screenWidth / 2 + 20, screenHeight / 2 - 80, 0);
                    }
                    // Same freeze as step 4 with a threshold of 28: the counter reaches 29 and is
                    // put back to 28, so buttonImages[0] stays and the caption stays visible.
                    if (frameCount > 28) {
                        frameCount = 28;
                        aboutLines = wrapText(helpLines[5], screenWidth - 50);
                        for (int i = 0; i < aboutLines.length; i++) {
                            drawOutlinedText(g, aboutLines[i], screenWidth / 2 - 40, 160 + i * lineHeight, 0xFFFFFF, 0x000000, 0x11);
                        }
                    }
                    if (timer > 50) {
                        timer = 50;
                        charge = 6;
                        timer = 0;
                        frameCount = 0;
                    }
                    frameCount++;
                    timer++;
                    break;
                case 6:
                    g.setClip(0, screenHeight - 270, screenWidth, 180);
                    g.drawImage(bgImage, 0, 0 + cursorX, 0);
                    g.drawImage(bgImage, 0, -240 + cursorX, 0);
                    if (frameCount % 10 < 5) {
                        g.drawImage(bulletImages[1], screenWidth / 2 - 40, screenHeight / 2 - 30, 3);
                        g.drawImage(itemImages[0], screenWidth / 2 + 40, screenHeight / 2 + 40, 3);
                    } else {
                        g.drawImage(bulletImages[0], screenWidth / 2 - 60, screenHeight / 2 - 40, 3);
                        g.drawImage(itemImages[1], screenWidth / 2 + 60, screenHeight / 2 + 40, 3);
                    }
                    if (timer < 10) {
                        g.drawImage(effectImages[0], screenWidth / 2 - 25 - 70, -screenHeight + 18 * timer, 0);
                    } else if (timer < 20) {
                        g.drawImage(effectImages[1], screenWidth / 2 - 10 - 70, 50, 0);
                    } else if (timer < 25) {
                        g.drawImage(effectImages[2], screenWidth / 2 - 5 - 70, 50, 0);
                    } else if (timer < 30) {
                        g.drawImage(effectImages[3], screenWidth / 2 - 70, 50, 0);
                    }
                    // The right beam is driven by bombCount2, which only counts once timer passes
                    // 10, so it falls about 11 frames after the left beam and starts 25 px higher.
                    if (bombCount2 < 10) {
                        g.drawImage(effectImages[0], screenWidth / 2 - 25 + 70, -screenHeight - 25 + 18 * bombCount2, 0);
                    } else if (bombCount2 < 20) {
                        g.drawImage(effectImages[1], screenWidth / 2 - 10 + 70, 50, 0);
                    } else if (bombCount2 < 25) {
                        g.drawImage(effectImages[2], screenWidth / 2 - 5 + 70, 50, 0);
                    } else if (bombCount2 < 30) {
                        g.drawImage(effectImages[3], screenWidth / 2 + 70, 50, 0);
                    }
                    if (timer > 10) {
                        bombCount2++;
                    }
                    frameCount++;
                    // This step goes straight to 8, not 7, once timer passes 40.
                    if (timer > 40) {
                        charge = 8;
                        timer = 0;
                        frameCount = 0;
                        cursorX = 0;
                        bgImage = null;
                        bombCount2 = 0;
                    }
                    timer++;
                    cursorX++;
                    g.setClip(0, 0, screenWidth, screenHeight);
                    break;
                case 7:
                    g.setClip(0, screenHeight - 270, screenWidth, 180);
                    g.drawImage(bgImage, 0, 0 + cursorX, 0);
                    g.drawImage(bgImage, 0, -240 + cursorX, 0);
                    if (frameCount % 10 < 5) {
                        g.drawImage(bulletImages[1], screenWidth / 2 - 60, screenHeight / 2 - 50, 3);
                        g.drawImage(itemImages[0], screenWidth / 2 + 50, screenHeight / 2 + 50, 3);
                    } else {
                        g.drawImage(bulletImages[0], screenWidth / 2 - 70, screenHeight / 2 - 60, 3);
                        g.drawImage(itemImages[1], screenWidth / 2 + 70, screenHeight / 2 + 60, 3);
                    }
                    if (timer < 10) {
                        g.drawImage(effectImages[0], screenWidth / 2 - 25, -screenHeight + 18 * timer, 0);
                    } else if (timer < 20) {
                        g.drawImage(effectImages[1], screenWidth / 2 - 10, 50, 0);
                    } else if (timer < 25) {
                        g.drawImage(effectImages[2], screenWidth / 2 - 5, 50, 0);
                    } else if (timer < 30) {
                        g.drawImage(effectImages[3], screenWidth / 2, 50, 0);
                    }
                    frameCount++;
                    if (timer > 30) {
                        charge = 8;
                        timer = 0;
                        frameCount = 0;
                        cursorX = 0;
                        bgImage = null;
                    }
                    timer++;
                    cursorX++;
                    g.setClip(0, 0, screenWidth, screenHeight);
                    break;
                case 8:
                    // Intro finished: release its images and switch to the first stage's text
                    g.setColor(255, 255, 255);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    for (int i = 0; i < enemyImages.length; i++) {
                        enemyImages[i] = null;
                    }
                    bulletImages[0] = null;
                    bulletImages[1] = null;
                    itemImages[0] = null;
                    itemImages[1] = null;
                    buttonImages[0] = null;
                    buttonImages[1] = null;
                    dialogOpen = false;
                    firstLine = 0;
                    scrollIndex = 0;
                    loadStageData(true, 0);
                    aboutLines = wrapText(helpPages[0], 100);
                    state = 13;
                    autoFire = false;
                    // Resetting the step here means that when this intro is entered again it
                    // starts from step 0.
                    charge = 0;
                    break;
            }
        } catch (Exception e) {
            // Any failure, such as a missing resource, abandons only the rest of the current
            // frame. The step does not advance, so the same frame is tried again on the next
            // repaint.
            e.printStackTrace();
        }
    }

    private void paintSplash(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        // Anchor 3 is HCENTER|VCENTER and 36 is BOTTOM|LEFT, so backgrounds[3] sits on the
        // bottom-left corner.
        g.drawImage(backgrounds[0], screenWidth >> 1, screenHeight >> 1, 3);
        g.drawImage(backgrounds[1], 5, (screenHeight >> 1) - backgrounds[0].getHeight() / 4, 0);
        g.drawImage(backgrounds[2], screenWidth >> 1, screenHeight >> 1, 3);
        g.drawImage(backgrounds[1], 92, (screenHeight >> 1) + backgrounds[0].getHeight() / 4 - 2, 36);
        g.drawImage(backgrounds[3], 0, screenHeight, 36);
    }

    private void runLogoSequence(Graphics g) {
        try {
            switch (subState) {
                case 0:
                    elapsedTicks += 1;
                    logoBitmap = loadImage(logoBitmap, "/logo1.png");
                    g.setClip(0, 0, screenWidth, screenHeight);
                    g.setColor(16777215);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    g.drawImage(logoBitmap, screenWidth >> 1, screenHeight >> 1, 3);
                    // Each logo stays for 20 paint ticks; elapsedTicks is used here as a frame
                    // counter and is reset when the next logo starts.
                    if (elapsedTicks >= 20) {
                        subState = 1;
                        elapsedTicks = 0;
                    }
                    break;
                case 1:
                    elapsedTicks += 1;
                    // The field is cleared before loading so that the previous logo is not passed
                    // into loadImage.
                    logoBitmap = null;
                    logoBitmap = loadImage(logoBitmap, "/logo2.png");
                    g.setClip(0, 0, screenWidth, screenHeight);
                    g.setColor(16777215);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    g.drawImage(logoBitmap, screenWidth >> 1, screenHeight >> 1, 3);
                    if (elapsedTicks >= 20) {
                        elapsedTicks = 0;
                        subState = 2;
                    }
                    break;
                case 2:
                    elapsedTicks += 1;
                    logoBitmap = null;
                    logoBitmap = loadImage(logoBitmap, "/logo3.png");
                    g.setClip(0, 0, screenWidth, screenHeight);
                    g.setColor(255, 145, 0);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    g.drawImage(logoBitmap, screenWidth >> 1, screenHeight >> 1, 3);
                    if (elapsedTicks >= 20) {
                        subState = 3;
                        elapsedTicks = 0;
                    }
                    break;
                case 3:
                    // The logo is dropped and a collection is requested before the menu images and
                    // backgrounds are loaded, so the menu images are not loaded with the logo
                    // still referenced.
                    logoBitmap = null;
                    System.gc();
                    toggleImages[0] = loadImage(toggleImages[0], "/off1.png");
                    toggleImages[1] = loadImage(toggleImages[1], "/on1.png");
                    for (int i = 0; i < backgrounds.length; i++) {
                        backgrounds[i] = loadImage(backgrounds[i], "/tui" + i + ".png");
                    }
                    loadStep(0, true, 999);

                    setState((byte) 1);
                    // The shown branch cannot reach the sleep, because elapsedTicks was reset to 0
                    // just before this and the subtraction gives a negative delay.
                    if ((1000 - (System.currentTimeMillis() - elapsedTicks)) > 0) {
                        Thread.sleep(1000 - (System.currentTimeMillis() - elapsedTicks));
                    }
                    break;
            }
        } catch (Exception e) {
        }
    }

    private void paintTitleMenu(Graphics g) {
        debugMode = false;
        g.drawImage(titleImages[0], 0, 0, 20);
        if (subState == 0) {
            g.drawImage(titleImages[5], (screenWidth - titleImages[5].getWidth()) / 2, (screenHeight - titleImages[5].getHeight()) / 2, 0);
            // The prompt is shown on 2 of every 4 frames to blink it.
            if (frameCounter % 4 < 2) {
                g.drawImage(titleImages[4], screenWidth >> 1, 295, 0x11);
            }
        } else if (subState == 1) {
            for (int i = 0; i <= cursorMax; i++) {
                g.drawImage(hudImages[2], screenWidth >> 1, 43 + i * 25, 17);
            }
            g.setClip(0, 46, screenWidth, (cursorMax + 1) * 25 - 8);
            g.drawImage(hudImages[0], screenWidth >> 1, 46, 0x11);
            // Only the row under the cursor is clipped open, 22 px tall at 44 + cursor * 25, so
            // the highlight image shows just there. cursor 2 gives y 94.
            g.setClip(0, 44 + cursor * 25, screenWidth, 22);
            g.drawImage(hudImages[3], screenWidth >> 1, 44 + cursor * 25, 0x11);
            g.drawImage(hudImages[1], screenWidth >> 1, 47, 0x11);
            // These are the confirm and back soft-key labels.
            drawSoftKeys(g, "确定", "返回");
            // The clip must be reset before leaving, or later drawing in the frame would be
            // confined to the highlighted row.
            g.setClip(0, 0, screenWidth, screenHeight);
        }
        if (autoFire && score <= 0) {
            paintMessage(g);
        }
    }

    private void paintToggle(Graphics g) {
        g.drawImage(hudImages[4], screenWidth >> 1, 141, 0x11);
        if (musicEnabled == false) {
            g.drawImage(toggleImages[0], screenWidth >> 1, screenHeight >> 1, 0x11);
        } else {
            g.drawImage(toggleImages[1], screenWidth >> 1, screenHeight >> 1, 0x11);
        }
    }

    private void paintScroller(Graphics g) {
        g.setFont(font);
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setClip(panelX, panelY, panelW, panelH);
        drawScrollingBackground2(g);
        if (gameMode > 0 && gameMode < 4) {
            g.drawImage(cursorFrames[0], panelX, screenHeight >> 1, 0);
            // The 13 px clip window shows one 15 px cell of the cursorFrames[1] strip, which is
            // shifted left by (gameMode - 1) * 15. gameMode 3 shifts it by 30.
            g.setClip(panelX + ((panelW - 15) >> 1) + 7, (screenHeight >> 1) + cursorFrames[1].getHeight(), 13, 38);
            g.drawImage(cursorFrames[1], panelX + ((panelW - 15) >> 1) - (gameMode - 1) * 15, (screenHeight >> 1) + cursorFrames[1].getHeight(), 0);
        }
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0);
        // Seven black bars shrinking from 7 px to 1 px, at the top and bottom of the panel, fade
        // the edges; lineOffset slides them.
        for (int i = 0; i < 7; i++) {
            g.fillRect(panelX, panelY + 1 + i * 8 + lineOffset, panelW, 7 - i);
            g.fillRect(panelX, screenHeight - 7 - i * 8 - lineOffset, panelW, 7 - i);
        }
        if (mode == 1 || dialogOpen || mode == 6) {
            // Credits-style scroll: text moves up as ammoCount grows
            g.setClip(0, panelY, screenWidth, panelH);
            g.setColor(9044223);
            contentY = panelH - ammoCount;
            // Scrolling ends once ammoCount has moved the whole text past the panel. With panelH
            // 200, 5 lines and lineHeight 14, that is 200 + 5 * 28 = 340.
            if (ammoCount >= panelH + aboutLines.length * (lineHeight << 1)) {
                // Modes 1 and 6 lead into the dialogue state 13; any other scroll is a stage-clear
                // and goes to state 6 with the win images loaded.
                if (mode == 1 || mode == 6) {
                    firstLine = 0;
                    scrollIndex = 0;
                    loadStageData(false, 6);
                    loadStageData(true, 1);
                    contentY = boxY + lineHeight;
                    aboutLines = wrapText(helpPages[animIndex], 100);
                    setState((byte) 13);
                    gameMode = 1;
                } else {
                    // The continue count doubles only while the result stays below maxHp. For
                    // example, 4 with maxHp 10 becomes 8, but 8 stays 8 because 16 is not below
                    // 10.
                    if ((continueCount << 1) < maxHp) {
                        continueCount <<= 1;
                    }
                    loadStageData(false, gameMode + 1);
                    titleImages[0] = loadImage(titleImages[0], "/title_0.png");
                    buttonImages2[0] = loadImage(buttonImages2[0], "/win0.png");
                    buttonImages2[1] = loadImage(buttonImages2[1], "/win1.png");
                    setState((byte) 6);
                }
            }
            for (int i = 0; i < aboutLines.length; i++) {
                drawOutlinedText(g, aboutLines[i], screenWidth / 2 - 50, 20 + i * lineHeight, 0xFFFFFF, 0x000000, 0x11);
            }
            // firstLine skips lines already scrolled above -lineHeight. The loop stops at the
            // first line that ammoCount has not yet reached, so lines further down are never
            // tested.
            for (int i = firstLine; i < aboutLines.length; i++) {
                if (contentY + i * (lineHeight << 1) < -lineHeight) {
                    firstLine++;
                }
                if (ammoCount < i * (lineHeight << 1)) {
                    break;
                }
            }
        } else {
            // Dialogue box: show the page of lines that fits, starting at scrollIndex
            g.setClip(boxX, boxY, boxW + 1, screenHeight);
            g.setColor(5921370);
            g.drawRect(boxX, boxY, boxW, boxH);
            // The parity of animIndex chooses the speaker side. On even values the portrait is
            // drawn mirrored (transform 2 is TRANS_MIRROR).
            if (animIndex % 2 == 0) {
                g.drawRegion(cursorImage, 0, 0, cursorImage.getWidth(), cursorImage.getHeight(), 2, 20, boxH + boxY, 0);
                g.drawImage(altImages[3], boxW, boxY + boxH + 6, 24);
            } else {
                g.drawImage(altImages[4], boxX, boxY + boxH + 5, 0);
                g.drawImage(cursorImage, 105, boxH + boxY, 17);
            }
            g.setColor(0xFFFFFF);
            for (int i = 0; i < aboutLines.length - scrollIndex; i++) {
                // A page holds as many lines as fit: (i + 1) * (lineHeight + 2) may not exceed
                // boxH + 1 - lineHeight. With boxH 100 and lineHeight 14, that is 87 / 16, or 5
                // lines.
                if (boxH + 1 - lineHeight < (i + 1) * (lineHeight + 2)) {
                    // firstLine moves to the next page start only while it still equals
                    // scrollIndex, so a full page advances it once and not on every repaint.
                    if (scrollIndex == firstLine) {
                        firstLine += i;
                        atTextEnd = false;
                    }
                    break;
                }
                g.drawString(aboutLines[i + scrollIndex], textX, contentY + (i * lineHeight + 2), 0x11);
                // atTextEnd marks that the last line of the text has been drawn, and is set only
                // on the first such frame.
                if (scrollIndex + i + 1 == aboutLines.length && atTextEnd == false) {
                    atTextEnd = true;
                    break;
                }
            }
        }
        g.setClip(0, 0, screenWidth, screenHeight);
    }
    public int timer;
    public int frameCount;
    public Image[] enemyImages;
    private Image logoBitmap;
    private Image[] backgrounds;
    public Image[] bulletImages;
    public Image[] itemImages;
    public Image[] buttonImages;
    public Image[] effectImages;
    private Image[] buttonImages2;
    private int lineOffset;
    public boolean autoFire;
    private boolean dialogOpen;
    public String[] helpLines;
    private int maxHp;
    private int ammoCount;
    public int firstLine;
    public int continueCount;
    private boolean atTextEnd;
    public Image bgImage;
    public int cursorX;
    public int scrollIndex;
    public int bombCount2;
    private Image[] cursorFrames;
    /**
     * These defaults assume a 240x320 screen; many offsets above, such as 270 and 240, are fixed
     * pixel values measured against this size.
     */
    public static short screenWidth = 240,              screenHeight = 320;
    public int base;
    private Image cursorImage;
    public String message;
    public String[] labels;
    public Image logo;
}
