import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class GameScreen extends Canvas implements Runnable {
  // 消息
  public String message;
  // 积分界面上显示的文字行
  public String[] labels;
  public boolean running = false;
  public int selectedItem = 0;
  public Image logo;
  public int animationFrame = 0;
  public int delay = 1;
  public int difficulty2 = 1;
  public int bomb_multiplier = 1;
  public Image[] image;
  public Image[] image1;
  public String[] menuItems;

  // 字体相关
  private final Font font;

  public static short SCREEN_W = 240;
  public static short SCREEN_H = 320;

  // 记录仓库中各条记录的 ID
  private Vector records;

  // 记录最高分
  private int[] highScores;

  // 本次得分
  private int score;

  private Random random;  // 随机函数

  private BossFight base;

  private int frameCounter;

  private byte keyState;

  // 格子们
  private final byte[] cellData;// 各个格子的数据
  private final byte[] cellFlags;// 各个格子的标记

  // 确认框的类型，2 表示访问游戏频道
  private int dialogType;

  private int playerX;
  private int playerY;

  private boolean[] projectileActive;
  private int[] enemyType;
  private int[] projectileOffsets;

  // 为真时直接覆盖最高分记录，而不是插入新记录
  public boolean autoFire;

  // 对话框背景图片
  public Image dialogImage;

  /**
   * Index 0 or above names a slot in records and rewrites that record, or deletes it when data is
   * empty. A negative index appends a new record and remembers its ID.
   */
  private boolean saveRecord(int index, String data) {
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
        // A new record is added only if the store reports room for the whole byte array; otherwise
        // the method returns false.
        if (sizeAvailable >= bytes.length) {

          int id = rs.addRecord(bytes, 0, bytes.length);
          records.addElement(new Integer(id));

          return true;
        } else {
          return false;
        }
      }
    } catch (RecordStoreException ex) {
      // Any store error other than the free-space check still returns true.
      return true;
    } finally {
      // The store is closed on every path, including early returns and exceptions.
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
   * Walks the five-entry table from best to worst, so highScores needs at least five slots. Only
   * the first slot the score beats is changed, and the method returns, so the score is counted
   * once.
   */
  private void updateHighScores() {
    for (int i = 0; i <= 4; i++) {
      if (score > highScores[i]) {
        // In this mode the beaten slot is overwritten in memory, but record 0 is the one rewritten
        // in the store.
        if (autoFire) {
          // 覆盖记录
          highScores[i] = score;

          // 保存
          saveRecord(0, new StringBuffer().append(score).toString());

          return;
        } else {
          // Shifts lower entries down one slot, dropping the last. For example {50,40,30,20,10}
          // with score 35 becomes {50,40,35,30,20}.
          for (int j = 4; j > i; j--) {
            highScores[j] = highScores[j - 1];
          }

          highScores[i] = score;

          // 加一条记录
          saveRecord(-1, new StringBuffer().append(score).toString());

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
    g.fillRect(0, 0, SCREEN_W, SCREEN_H);

    // The label block is centred vertically at 20 pixels per line. Subtraction binds before the
    // shift, so with 3 labels the block starts at (320-60)>>1 = 130 and the score line sits 25
    // above it, at 105.
    drawOutlinedText(g, new StringBuffer("您这次的积分是： ").append(score)
      .toString(), 30, (SCREEN_H - 20 * labels.length >> 1) - 25,
      -1, 0, 0);

    for (int i = 0; i < labels.length; i++) {
      drawOutlinedText(g, labels[i], 15, (SCREEN_H - 20 * labels.length >> 1)
        + i * 20, -1, 0, 0);
    }

    // 上下行软键盘
    drawOutlinedText(g, "上传", 0, SCREEN_H, -1, 0, Graphics.BOTTOM
      | Graphics.LEFT);
    drawOutlinedText(g, "返回", SCREEN_W, SCREEN_H, -1, 0, Graphics.BOTTOM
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
      // The image is loaded once and shared with the more-games screen.
      if (dialogImage == null) {
        dialogImage = Image.createImage("/last.png");
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    g.setColor(0);
    g.fillRect(0, 0, width, height);
    g.setColor(0x808080);
    g.drawRect(0, 0, width - 1, height - 1);
    g.setColor(0xffffff);
    // The image is centred on the full screen size, not on width and height.
    g.drawImage(dialogImage, SCREEN_W >> 1, SCREEN_H >> 1, Graphics.HCENTER
      | Graphics.VCENTER);
    g.setFont(font);

    // Any type other than 2 shows the exit prompt.
    if (dialogType == 2) {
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
      if (dialogImage == null) {
        dialogImage = Image.createImage("/last.png");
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
    g.drawImage(dialogImage, SCREEN_W >> 1, SCREEN_H >> 1, Graphics.HCENTER
      | Graphics.VCENTER);

    for (int i = 0; i < lines.length; i++) {
      // Lines start a third of the way down, one font height plus 4 pixels apart.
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
    Font menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
      Font.SIZE_MEDIUM);

    // The clip is reset so the fill covers the whole screen.
    g.setClip(0, 0, SCREEN_W, SCREEN_H);
    g.setColor(0);
    g.fillRect(0, 0, SCREEN_W, SCREEN_H);
    // -1 sets all colour bits, drawing white.
    g.setColor(-1);
    g.drawString("确认回主菜单", SCREEN_W >> 1, SCREEN_H >> 1, Graphics.HCENTER
      | Graphics.TOP);
    // menuFont supplies the metrics that place the soft-key labels in the bottom corners.
    g.drawString("是", 2, SCREEN_H - menuFont.getHeight(), 0);
    g.drawString("否", SCREEN_W - menuFont.stringWidth("否"), SCREEN_H
      - menuFont.getHeight(), 0);
  }

  public static Image createLabelImage(GameScreen screen, Image image1, String text) {
    return loadImage(image1, text);
  }

  public static int getCounter(GameScreen screen) {
    return screen.frameCounter;
  }

  public static void drawPiece(GameScreen screen, Graphics g, int type, int x, int y) {
    drawExplosionFrameA(g, type, x, y);
  }

  public static BossFight getRenderer(GameScreen screen) {
    return screen.base;
  }

  public static void drawCell(GameScreen screen, Graphics g, int type, int x, int y) {
    drawExplosionFrameB(g, type, x, y);
  }

  /**
   * These accessors hand out the screen's own arrays, so callers share and change the same data.
   */
  public static void setTableRows(GameScreen screen, int[] data) {
    screen.projectileOffsets = data;
  }

  public static int[] getTableRows(GameScreen screen) {
    return screen.projectileOffsets;
  }

  public static int[] getIndices(GameScreen screen) {
    return screen.enemyType;
  }

  public static boolean[] getFlags(GameScreen screen) {
    return screen.projectileActive;
  }

  public static void renderRect(GameScreen screen, int offsetX, int offsetY, int bulletDirection, int bulletAngle, int bulletSpeed, int projectileIndex) { screen.spawnBullet(offsetX, offsetY, bulletDirection, bulletAngle, bulletSpeed, projectileIndex); } 

  public static byte[] getCellData(GameScreen screen) {
    return screen.cellData;
  }

  public static byte[] getCellFlags(GameScreen screen) {
    return screen.cellFlags;
  }

  public static Random getRandom(GameScreen screen) {
    return screen.random;
  }

  public static int getOffsetX(GameScreen screen) {
    return screen.playerX;
  }

  public static int getOffsetY(GameScreen screen) {
    return screen.playerY;
  }

  public static void processKey(GameScreen screen, int key) {
    screen.addProgress(key);
  }

  public static byte getKeyState(GameScreen screen) {
    return screen.keyState;
  }

}
