import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏画面管理类
 * 负责处理游戏中的所有显示内容，包括：
 * 1. 游戏主循环管理
 * 2. 各种状态下的画面绘制
 * 3. 游戏界面元素的布局和显示
 * 4. 动画效果处理
 * 5. 图片资源的加载和管理
 */
public final class GameScreen extends Canvas implements Runnable {

    public String infoText;
    public String[] labels;                  // 标签文本数组
    public boolean running = false;
    public int loadProgress = 0;
    public Image storeImage;                 // 商店背景图片
    public int selectedIndex = 0;            // 商店选择项索引
    public int lifePriceRate = 1;            // 增加生命的价格倍数
    public int bombPriceRate = 1;            // 增加炸弹的价格倍数
    public int powerPriceRate = 1;           // 威力升级的价格倍数
    public int animDelay = 1500;
    public int timeLimit = 1800;
    public int baseCost2 = 2000;
    public boolean storeFlag;
    public boolean showRefilled;             // 显示“补充完毕”提示
    public boolean showNotEnough;            // 显示“能量不足”提示
    public Image[] storeTipImages = new Image[3]; // 商店说明图片
    public Image storeArrow = null;          // 商店选择箭头
    public String[] upgradeNames = {"增加生命", "增加炸弹", "威力升级"}; // 升级项名称数组
    public int[] upgradePrices;              // 升级项基础价格
    public int storeCounter;
    public int cursorX;
    public int cursorY;
    public Image logo;                       // Logo图片
    public Image bgImage;                    // 当前背景图片
    public Image[] menuImages;               // 菜单图片数组
    public Image[] bulletImages;             // 子弹图片数组
    public Image[] buttonImages;             // 按钮图片数组
    public Image[] effectImages;             // 效果图片数组
    public Image[] iconImages;
    public Image[] frameImages;

    private final Font font;                 // 字体
    public static short screenWidth = 240;       // 屏幕宽度
    public static short screenHeight = 320;      // 屏幕高度

    private byte gameMode;                   // 当前关卡编号(从1开始)
    private int energy;                      // 能量(商店货币)
    private BossFight base;                  // 当前Boss对象
    private int frameCounter;                // 绘制帧计数器
    private byte state;                      // 当前状态
    private byte[] hitSize;                  // [0]=玩家碰撞宽度 [1]=玩家碰撞高度
    private int cursor;                      // 光标位置

    private Image[] titleImages;             // 标题相关图片数组
    private Image[] hudImages;               // 菜单图片数组
    private Image[] toggleImages;            // 开关图片
    private Image gauzeImage;                // 纱布效果图片
    private Image[] altImages;
    /**
     * Indexed by gameMode - 1, with one entry per stage for four stages.
     */
    private static byte[] stageFrames = {1, 1, 2, 2};   // 每关背景图片数量
    private Image[] playerSprites;           // 关卡背景图片数组
    private Image[] playerImages;            // 玩家飞机图片数组
    private Image[][] shotImages;            // 攻击动画图片
    private Image[] enemyFrames;             // 受伤动画图片
    private Image[] digitFont;               // 数字字体图片数组
    private Image hudImage;                  // HUD界面图片
    private int bossHitTimer;                // Boss受击计时器
    private boolean[] enemyAlive;
    private int enemySpacing;                // 子弹碰撞宽度
    private int enemyBaseY;                  // 子弹碰撞高度
    private boolean[] bulletActive;          // 子弹激活状态数组
    private int[] bulletX;                   // 子弹X坐标
    private int[] enemyY;                    // 子弹Y坐标
    private int[] bulletCooldown;            // 子弹冷却计时
    private int combo;
    private Image enemyImage;                // 僚机图片
    private Image[] bombImages;              // 炸弹效果图片数组
    private boolean[] bulletHit;             // 子弹命中状态数组
    private int playerX;                     // 玩家X坐标
    private int playerY;                     // 玩家Y坐标
    private int difficulty;                  // 玩家机型
    private boolean playerAlive;             // 玩家存活状态
    private int entranceTimer;
    private int hitPoints;
    private int ammo;
    private int hp;                          // 战机生命
    private int bombCount;                   // 炸弹数量
    private boolean flashing;
    private int flashX, flashY;              // 玩家被击中的位置
    private int comboCount2;
    private int weaponLevel;                 // 武器等级
    private int cooldown2;                   // 连发时间
    private int ammoCount;

    private static Image[] bombEnemyImages = new Image[6];     // 爆炸效果图片数组
    private static Image[] bombEnemyAltImages = new Image[6];  // 爆炸效果备用图片数组
    private static Image[][] effectFrames = new Image[60][6];  // 敌机图片

    private boolean[] enemyActive;           // 敌机激活状态
    private int[] enemyX;                    // 敌机X坐标
    private int[] enemyY3;                   // 敌机Y坐标
    private int[] enemyWidth;                // 敌机宽度
    private int[] enemyHeight;               // 敌机高度
    private Image[][] bulletSprites;         // 敌机子弹图片数组
    private boolean[] bulletActive2;

    private static Image[][] dropItemImages = new Image[4][2]; // 掉落物品图片

    private boolean bossWave;
    private boolean alive;
    private int enemyWaveCount;
    private byte frame;
    private byte[][] levelData;              // 关卡数据
    private BossFight[] entities;            // Boss对象数组
    private short[][] hitRadius;             // Boss碰撞半径 [x, y]

    public int dialogIndex;                  // 对话框索引
    private String[] menuStrings;            // 菜单文字
    private Image[] menuButtonImages;        // 菜单按钮图片
    public Image[] dialogImages;             // 提示框图片
    private static Image[] beamImage = new Image[1];  // 光束图片
    public boolean autoFire;
    public int[] imageHeights;               // 关卡背景图片高度数组
    private Image[] itemImages;              // 道具图片数组
    private Image itemImage;


     /**
     * 加载菜单UI资源
     * @param loadMode 加载模式：true=加载，false=释放
     */
    private boolean  loadMenuUI(boolean loadMode)
    {
        if (loadMode)
        {
        	// Loading fills only empty slots, so entering the menu again reuses images that are
        	// already loaded.
        	for (int j2=0;j2<titleImages.length;j2++) {
        		titleImages[j2]= loadImage(titleImages[j2],"/title_"+j2+".png");
            }
            for (int i1=0;i1<hudImages.length;i1++) {
               hudImages[i1]=loadImage(hudImages[i1],"/menu_"+i1+".png");
            }
             toggleImages[0] = loadImage(toggleImages[0],"/off.png");
             toggleImages[1] = loadImage(toggleImages[1],"/on.png");
             digitFont[0]= loadImage(digitFont[0],"/num_0.png");
             digitFont[1]= loadImage(digitFont[1],"/num_1.png");
             gauzeImage=loadImage(gauzeImage,"/gauze.png");
             
            return true;
        }
        else
        {
          // Releasing frees only the title images. The menu, toggle, digit and gauze images stay
          // loaded.
          for (int k=0;k<titleImages.length;k++) {
              titleImages[k]=null;
          }


	       System.gc();

	      return true;
        }

    }
    /**
     * 加载游戏UI资源
     * @param loadMode 加载模式：true=加载，false=释放
     * @param guage 当前加载进度
     */
    private boolean loadGameUI(boolean loadMode, int guage) 
    {
        // A negative step is rejected, logged, and reported as not finished.
        if (guage<0)
        {
            log("error in loadData_1 guage < 0");
            return false;
        }
        if (loadMode) {
            switch (guage) {
                case 0:
                {
                    for (int i=0;i< playerImages.length;i++) {
                        playerImages[i]= loadImage(playerImages[i],"/player"+difficulty+"_"+i+".png");
                    }
                    break;
                }
                case 1:
                {
                    shotImages[0][0] = loadImage(shotImages[0][0],"/shotw_0.png");
                    shotImages[0][1] = loadImage(shotImages[0][1],"/shotw_1.png");
                    break;
                }
                case 2:
                {
                    shotImages[1][0] = loadImage(shotImages[1][0],"/shot"+difficulty+"1_0.png");
                    shotImages[1][1] = loadImage(shotImages[1][1],"/shot"+difficulty+"1_1.png");
                    break;
                }
                case 3:
                {
                    shotImages[2][0] = loadImage(shotImages[2][0],"/shot"+difficulty+"2_0.png");
                    shotImages[2][1] = loadImage(shotImages[2][1],"/shot"+difficulty+"2_1.png");
                    break;
                }
                case 4:
                {
                    shotImages[3][0] = loadImage(shotImages[3][0],"/shot"+difficulty+"3_0.png");
                    shotImages[3][1] = loadImage(shotImages[3][1],"/shot"+difficulty+"3_1.png");
                    break;
                }
                case 5:
                {
                    // Only type 1 has shot levels 4–6, so shotImages needs at least 7 rows for it.
                    if(difficulty==1) {
                    shotImages[4][0] = loadImage(shotImages[4][0],"/shot"+difficulty+"4_0.png");
                    shotImages[4][1] = loadImage(shotImages[4][1],"/shot"+difficulty+"4_1.png");
                    shotImages[5][0] = loadImage(shotImages[5][0],"/shot"+difficulty+"5_0.png");
                    shotImages[5][1] = loadImage(shotImages[5][1],"/shot"+difficulty+"5_1.png");
                    shotImages[6][0] = loadImage(shotImages[6][0],"/shot"+difficulty+"6_0.png");
                    shotImages[6][1] = loadImage(shotImages[6][1],"/shot"+difficulty+"6_1.png");
                    }
                    break;
                }
                case 6:
                {
                    for (int i1=0;i1<bombEnemyImages.length;i1++) {
                        bombEnemyImages[i1]= loadImage(bombEnemyImages[i1],"/bomb_enemy_"+i1+".png");
                        bombEnemyAltImages[i1]= loadImage(bombEnemyAltImages[i1],"/bomb_enemy_"+i1+".png");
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
                	// This repeats step 7, so it loads nothing new once the beam is present.
                	beamImage[0]=loadImage(beamImage[0],"/sa2_0.png");
                    break;
                }
                case 11:
                {
                    // enemyFrames must hold at least 5 entries.
                    for (int i1=0;i1<5;i1++) {
                        enemyFrames[i1]=loadImage(enemyFrames[i1],"/hited_"+i1+".png");
                    }
                    break;
                }
                case 12:
                {
                    for (int i1=0;i1< bulletSprites.length;i1++) {
                        bulletSprites[i1][0]= loadImage(bulletSprites[i1][0],"/eshot"+i1+"_"+0+".png");
                        bulletSprites[i1][1]= loadImage(bulletSprites[i1][1],"/eshot"+i1+"_"+1+".png");
                    }
                    break;
                }
                case 13:
                {
                    for (int i1=0;i1<dropItemImages.length;i1++) {
                        dropItemImages[i1][0]=loadImage(dropItemImages[i1][0],"/item_"+i1+"_0.png");
                        dropItemImages[i1][1]= loadImage(dropItemImages[i1][1],"/item_"+i1+"_1.png");
                    }
                    break;
                }
                case 14:
                {
                    enemyImage=loadImage(enemyImage,"/wing.png");
                    for (int i1=0;i1<bombImages.length;i1++) {
                        // 加载图片
                        bombImages[i1]=loadImage(bombImages[i1],"/zhadan"+(i1+1)+".png");
                    }
                    break;
                }                    
                case 15:
                {
                    //加载数字字体
                    digitFont[0]= loadImage(digitFont[0],"/num0.png");
                    digitFont[1]= loadImage(digitFont[1],"/num1.png");
                    hudImage=loadImage(hudImage,"/ui.png");
                    gauzeImage=loadImage(gauzeImage,"/gauze.png");
                    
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
        // Only step 18 returns true; every other step, including unlisted ones such as 9, 10 and
        // 17, returns false. Rerunning a step reloads nothing that is already present.
        return false;
    }
    /**
     * 加载游戏关卡资源
     * @param loadMode 加载模式：true=加载，false=释放
     * @param guage 当前加载进度
     */
    private boolean loadStageUI(boolean loadMode, int guage) 
    {
          if (guage<0)
        {
            log("error in loadData_2 guage < 0");
            return false;
        }
        if (loadMode) {
            switch (guage) {
                case 2: {
                    // The bosses are built once per stage, while entities is null. gameMode is
                    // 1-based. The stage row must be non-empty, because base is taken from entry
                    // 0.
                    if (entities == null) {
                        entities = new BossFight[levelData[gameMode-1].length];
                        for (int i1 = 0; i1 < entities.length; i1++) {
                            entities[i1] = new BossFight(this, levelData[gameMode-1][i1]);
                        }
                        base = entities[0];
                        frame = (byte) 0;
                    }
                    break;
                }
                case 7:{
                    // This allocates a fresh array each time, so the stage backgrounds are always
                    // reloaded. imageHeights must hold at least stageFrames[gameMode-1] entries,
                    // at most 2. getHeight fails if an image could not be created.
                    playerSprites = new Image[stageFrames[gameMode-1]];
                    for (int i=0;i<playerSprites.length;i++){
                    	playerSprites[i]=loadImage(playerSprites[i],"/stage"+gameMode+"/"+i+".png");
                        imageHeights[i]=playerSprites[i].getHeight();
                        
                    }
                    break;
                }
            }
            for (int i1=0;i1<itemImages.length;i1++) {
               itemImages[i1]=loadImage(itemImages[i1],"/item"+i1+".png");
            }       
            itemImage=loadImage(itemImage,"/itemd.png");
            dialogImages[0]=loadImage(dialogImages[0],"/tishi.png");
            dialogImages[1]=loadImage(dialogImages[1],"/tishi1.png");
            switch (gameMode) {
                case 1: {
                    switch (guage) {
                         
                     case 11: {
                    	 
                        for (int m1=0;m1<1;m1++) {
                        	  // Stage 1 loads one enemy image and shares that same object in slots
                        	  // 41 and 42. Like the other per-stage loops, it fills only frame 0
                        	  // of each 6-frame row.
                        	  effectFrames[40][m1]= loadImage(effectFrames[40][m1],"/enemy/e40_"+m1+".png");
                        	  effectFrames[41][m1] = effectFrames[40][m1]; 
                              effectFrames[42][m1] = effectFrames[40][m1];
                        }
                         
                     break; 
                     }
            case 12: {       
                for (int mi=0;mi<1;mi++) {
                  effectFrames[10][mi]= loadImage(effectFrames[10][mi],"/enemy/e10_"+mi+".png");
                }
                             
         break; 
         }
        case 13: {
        for (int m1=0;m1<1;m1++) {
	      
          effectFrames[46][m1]= loadImage(effectFrames[46][m1],"/enemy/e46_"+m1+".png");
      }             
 }
        
}
break; 
}
               case 2: {
                 
                    switch (guage) {
             case 10: {
            	 for (int m0=0;m0<1;m0++) {
                 	  effectFrames[11][m0]= loadImage(effectFrames[11][m0],"/enemy/e11_"+m0+".png");
                 }
                
          break; 
          }
     case 11: {
 
        for (int m1=0;m1<1;m1++) {
        	 effectFrames[12][m1]= loadImage(effectFrames[12][m1],"/enemy/e12_"+m1+".png");
        }
        
       
 break; 
 }
      case 12:
      {
    	  for (int cf=0;cf<1;cf++) {
        	  effectFrames[13][cf]= loadImage(effectFrames[13][cf],"/enemy/e13_"+cf+".png");
          }
 break; 
          } 

}
break; 
}
               // Stages 3 and 4 load the same rows 50–52 on the same steps.
               case 3: {
                
            	   
                      switch (guage) {
                case 10: {
                	for (int m0=0;m0<1;m0++) {
                		effectFrames[50][m0]= loadImage(effectFrames[50][m0],"/enemy/e50_"+m0+".png");
                    }
                             
             break; 
             }
       case 11: {
           
		    effectFrames[51][0] = loadImage(effectFrames[51][0], "/enemy/e51_0.png");
              
    
    break; 
    }
        case 12:
        {
          for(int vf=0;vf<1;vf++)  {
        	  effectFrames[52][vf]= loadImage(effectFrames[52][vf],"/enemy/e52_"+vf+".png");
        }
    break; 
            } 

}
break; 
}
              case 4: {
                
            	  
                    switch (guage) {
              case 10: {
            	  for (int m0=0;m0<1;m0++) {
            		  effectFrames[50][m0]= loadImage(effectFrames[50][m0],"/enemy/e50_"+m0+".png");
                	  
                  }           
           break; 
           }
     case 11: {
      
   	   
    effectFrames[51][0] = loadImage(effectFrames[51][0], "/enemy/e51_0.png");
         
 
 break; 
 }
     case 12:
     {
       for (int qs=0;qs<1;qs++) {
       
    	   effectFrames[52][qs]= loadImage(effectFrames[52][qs],"/enemy/e52_"+qs+".png");
       }

 break; 
         } 
 }
  break; 
}

            }
        // Only step 15 reports completion. Item and dialog images are requested on every step, but
        // only the first request actually loads them.
        switch (guage) {
            case 15: {
                return true;
            }
            
            	
            default:
              return false;
        }
            
        }
        else
        {
            // The release path clears each boss's frames before dropping the boss array, so no
            // image stays reachable through a boss that is still referenced elsewhere.
            if (entities != null) {
                for (int j1=0;j1<entities.length;j1++) {
                    if (entities[j1].frames != null) {
                        for (int k1=0;k1<entities[j1].frames.length;k1++) {
                            entities[j1].frames[k1] = null;
                        }
                        entities[j1].frames = null;
                    }
                }
                entities = null;
                base = null;
            }
         if (playerSprites != null) {
            for (int j1=0;j1<playerSprites.length;j1++) {
            	playerSprites[j1] = null;
            }
            playerSprites = null;
        }
         // The arrays themselves are kept and only their entries are nulled, so later loads can
         // refill the same slots.
         if (playerImages != null) {
             for (int k2=0;k2<playerImages.length;k2++) {
            	 playerImages[k2] = null;
             }
        }
         if (altImages != null) {
             for (int k3=0;k3<altImages.length;k3++) {
                 altImages[k3] = null;
             }
        }
         if (shotImages != null) {
             for (int i=0;i<shotImages.length;i++) {
            	 shotImages[i][0] = null;
            	 shotImages[i][1] = null;
             } 
          }
        	
           // effectFrames is static, so clearing it affects every instance of this class.
           for (int i=0;i<effectFrames.length;i++) {
        	   for (int j=0;j<effectFrames[i].length;j++) {
        	   effectFrames[i][j] = null;
        	   }
            }
             // The collector is requested only after all references are dropped, so the freed
             // images can actually be reclaimed.
             System.gc();
        }
        // The release path always returns false.
        return false;
    }
    
    /**
     * 加载图片
     * @param img 要加载的图片对象，已存在时直接返回
     * @param path 图片路径
     * @return 加载成功的图片对象
     */
	private static Image loadImage(Image img, String path) {
		// Loads only into an empty slot; an already-set image is returned unchanged, so repeated
		// calls are cheap and never replace a loaded image. If creation fails the error is logged
		// and the slot stays null, so callers can receive null.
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
            // The loop index is fixed at 20, so every per-enemy array must hold at least 20
            // entries. The test checks overlap of the enemy half-size plus the player hit size on
            // each axis.
            if (enemyActive[i] && playerAlive) {
                if (Math.abs(enemyX[i] - playerX) <= (enemyWidth[i] / 2 + hitSize[0]) &&
                    Math.abs(enemyY3[i] - playerY) <= (enemyHeight[i] / 2 + hitSize[1])) {
                    flashX = enemyX[i];
                    flashY = enemyY3[i];
                    updateWaveTimer();
                }
            } // 检查子弹击中敌机
            // While combo is 2, bullets skip all hit tests against both enemies and the boss.
            if(combo != 2){
                for (int j = 0; j < bulletActive.length; j++) {
                    if (enemyActive[i] &&bulletActive[j]) {
                        // 检查碰撞
                        if (Math.abs(enemyX[i] - bulletX[j]) <= (enemyWidth[i] / 2 + (enemySpacing - 15 >> 1))
                        && Math.abs(enemyY3[i] - enemyY[j]) <= (enemyHeight[i] / 2+ (enemyBaseY - 10 >> 1))
                                && bulletCooldown[j] <= 0) {
                            // Deactivating the bullet on its first hit means it can never be
                            // counted against a second enemy or the boss in the same pass.
                            bulletActive[j] = false;
                            bulletHit[j] = true; 
                        }
                    }
                }
            }
            
            
        }
        
        // 检查玩家与Boss的碰撞
            if (playerAlive && base.active &&
            Math.abs(base.posX - playerX) <= (hitRadius[base.bossType - 1][0] + hitSize[0]) &&
            Math.abs(base.posY - playerY) <= (hitRadius[base.bossType - 1][1] + hitSize[1])) 
        
            {
        	flashX = (base.posX);
        	flashY = (base.posY);
        	updateWaveTimer();
            }
        
        if(combo != 2){
        	
        	for (int j = 0; j < bulletActive.length; j++) {
            if (base.active&&bulletActive[j]) {
                // 检查碰撞
                if (Math.abs(base.posX - bulletX[j]) <= (hitRadius[base.bossType - 1][0] + (enemySpacing - 15 >> 1))
                && Math.abs(base.posY - enemyY[j]) <= (hitRadius[base.bossType - 1][1] + (enemyBaseY - 10 >> 1))
                        && bulletCooldown[j] <= 0) {
                    bulletActive[j] = false;
                    bulletHit[j] = true; 
                }
            }
        } 
       }
    }

    
    /**
     * 重置场景
     */
    private void resetStage() {
        playerAlive = true;
        bossWave = false;
        entranceTimer = (0);
        // Bombs are added on top of the current count rather than reset.
        bombCount = (bombCount + 3);
        ammo = (60);
        hitPoints = (20);
        // This is 20 >> 1 = 10 ticks until the first shot.
        cooldown2 = hitPoints >> 1;
        playerX = screenWidth / 2;
        // The player starts 20 px below the bottom edge, which is 340 on a 320-pixel-high screen.
        playerY = screenHeight + 20;
        comboCount2=0;
        weaponLevel=1;
        
    }
    
    /**
     * 游戏逻辑更新
     */
    private void updateGame() {
        updateEnemies2();
        if (hitPoints > 0) {
            hitPoints--;
        } else if (gameMode == 1 && hitPoints == 0 && enemyWaveCount < 1 && !autoFire) {
            dialogIndex = 1;
            setState((byte) 14);
            // -5 is neither above zero nor equal to zero, so this dialog is triggered only once
            // until hitPoints is reset.
            hitPoints = ((byte) -5);
        }
        // Ammo counts down only while not flashing.
        if (ammo > 0 && !flashing) {
                ammo--;
        } 
        //子弹冷却计时
        for (int i=0;i<bulletCooldown.length;i=i+1) {
            if (bulletActive[i]) {
                if (bulletCooldown[i] > 0) {
                    // Cooldowns drop by 2 per tick, so odd values end at -1; the hit test uses <=
                    // 0 for this reason.
                    bulletCooldown[i] =bulletCooldown[i]-2;
                }
            }
        }
        // 更新连发时间
        cooldown2--;
        if (cooldown2 < 0) { fireWeapons();}
        updateBullets();
        // Only the lowest alive index is processed, because the return ends the update. While any
        // entry is alive, every bulletActive2 flag is cleared on each tick. Entry 0 expires once
        // bossHitTimer reaches 70, and entry 1 once it reaches 89.
        for (int i=0;i< enemyAlive.length;i++) {
            if (enemyAlive[i])
            {
                for (int j1=0;j1<bulletActive2.length;j1++) {
                    bulletActive2[j1]=false;
                }
                switch (i) {
                    case 0:{
                    if (bossHitTimer >= 70)  {
                     enemyAlive[0] = false;
                       }
                    break;
                    }
                    case 1:
                    {
                    if (bossHitTimer >= 89)  {
                     enemyAlive[1] = false;
                       }
                    break;
                    }
                }              
                bossHitTimer++;
                return;
            }
        }
    }
    
    
    /**
     * 更新游戏效果
     */
    private void updateEffects() {
        // This fires when ammoCount is 0 and on every multiple of 50 after that.
        if (ammoCount % 50 == 0) {
        	runSpawnScript();
        }
        updateEnemies();		
        fireEnemyBullets();		
        moveBullets();
        checkBulletHits();
    }
    /**
     * 更新Boss行动
     */
    private void updatePlayerShots() {
        // The boss moves and attacks only while alive is set and the boss is active.
        if (alive && base.active) {
            BossFight.updateBoss(base);
            BossFight.attackBoss(base);
        }
    }
    /**
     * 更新掉落物品
     */
    private void updateDrops() {
        moveSparks();
        pickUpSparks();
    }

    /**
     * 菜单绘制
     */
    private void drawMenu(Graphics g) {
        // 设置字体
        g.setFont(font);
        
        // 绘制菜单选项
        for (int i = 0; i < menuStrings.length; i++) {
            // 当前选中项用高亮显示
            if (cursor == i) {
                // Rows are spaced 35 px apart starting at one quarter of the screen height, which
                // is 80 for 320. The label sits 5 px below the button top.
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
        // Wraps to 0 before reaching Integer.MAX_VALUE so the counter never turns negative; for
        // example 2147483645 + 1 = 2147483646, which becomes 0.
        frameCounter = (frameCounter + 1) % 2147483646;
        render(g);
    }

    /**
     * 按当前状态绘制画面
     */
    private void render(Graphics g) {
        // The font is reset each frame, because some screens switch to their own font.
        g.setFont(Font.getFont(0, 0, 0));
        switch (state) {
            case 0:
                drawSplash(g);
                return;
            case 1:
                drawTitleMenu(g);
                return;
            case 2:
                drawStageSelect(g);
                return;
            case 3:
            // These gameplay states break out of the switch instead of returning; the method ends
            // either way.
            case 8:
            case 14:
            case 102:
            case 103:
                drawGame(g);
                break;
            case 4:
                drawSettings(g);
                return;
            case 5:
                drawHelp(g);
                return;
            case 6:
                drawInfo(g);
                return;
            case 7:
                drawLoading(g);
                return;
            case 9:
                drawStageClear(g);
                return;
            case 10:
                drawIntro(g);
                return;
            case 11:
                drawGameClear(g);
                return;
            case 12:
                drawContinue(g);
                return;
            case 13:
                drawGameOver(g);
                return;
            case 15:
                drawShopMenu(g);
                return;
            case 16:
                drawStore(g);
                return;
            case 50:
                drawRecord(g);
                return;
            case 101:
                drawStory(g);
                return;
            case 105:
                drawExitConfirm(g, screenWidth, screenHeight);
                return;
            case 106:
                drawAbout(g, screenWidth, screenHeight);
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
        // These slots are also filled by the gameplay load step (player<type>_<i>.png), and
        // loadImage keeps whatever is already there. So the store shows the "_1" art only if these
        // slots were still empty when the store was first drawn.
        playerImages[0] = loadImage(playerImages[0], "/player0_1.png");
        playerImages[1] = loadImage(playerImages[1], "/player1_1.png");
        storeTipImages[0] = loadImage(storeTipImages[0], "/Store_tu0.png");
        storeTipImages[1] = loadImage(storeTipImages[1], "/Store_tu1.png");
        storeTipImages[2] = loadImage(storeTipImages[2], "/Store_tu2.png");
        storeArrow = loadImage(storeArrow, "/StoreArrow.png");
        g.drawImage(storeImage, 0, 0, 0);
        // The arrow steps 22 px per item, matching the spacing of the price rows.
        g.drawImage(storeArrow, 72, 83 + selectedIndex * 22, 0);
        // 当前机型
        if (difficulty == 0) {
            g.drawImage(playerImages[0], (screenWidth >> 1) + 65, 150, Graphics.HCENTER | Graphics.TOP);
        } else if (difficulty == 1) {
            g.drawImage(playerImages[1], (screenWidth >> 1) + 65, 150, Graphics.HCENTER | Graphics.TOP);
        }
        // 各升级项价格
        g.setColor(0xffff00);
        // The displayed price is the base price times the item's rate multiplier.
        g.drawString(String.valueOf(upgradePrices[0] * lifePriceRate), screenWidth / 2 - 32, screenHeight / 2 - 83, 0);
        g.drawString(String.valueOf(upgradePrices[1] * bombPriceRate), screenWidth / 2 - 32, screenHeight / 2 - 83 + 22, 0);
        g.drawString(String.valueOf(upgradePrices[2] * powerPriceRate), screenWidth / 2 - 32, screenHeight / 2 - 83 + 44, 0);
        drawNumber(g, 0, String.valueOf(energy), screenWidth / 2 - 30, screenHeight / 2 - 106);
        switch (selectedIndex) {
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
        if (showRefilled) {
            g.setColor(0, 128, 255);
            g.fillRect(0, screenHeight / 2, screenWidth, 30);
            g.setColor(0);
            g.drawString("补充完毕", screenWidth / 2 - 20, screenHeight / 2 + 5, 0);
        }
        if (showNotEnough) {
            g.setColor(0, 128, 255);
            g.fillRect(0, screenHeight / 2, screenWidth, 30);
            g.setFont(font);
            g.setColor(0);
            g.drawString("能量不足", screenWidth / 2 - 20, screenHeight / 2 + 5, 0);
        }
        if (weaponLevel >= 5 && selectedIndex == 2) {
            g.setColor(0, 128, 255);
            g.fillRect(0, screenHeight / 2, screenWidth, 30);
            g.setColor(0);
            g.drawString("威力已经达到最高", screenWidth / 2 - 60, screenHeight / 2 + 5, 0);
        }
        // The "full health" notice appears only when energy exceeds 1500.
        if (hp >= 3 && selectedIndex == 0 && energy > 1500) {
            g.setColor(0, 128, 255);
            g.fillRect(0, screenHeight / 2, screenWidth, 30);
            g.setColor(0);
            g.drawString("战机满血", screenWidth / 2 - 30, screenHeight / 2 + 5, 0);
        }
    }
}
