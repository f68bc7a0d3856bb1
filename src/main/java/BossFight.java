/*
 * Runs one boss battle: the constructor picks one of four boss types, sets its health, loads its
 * image and builds a movement path list, emitter points (rays) and a looping attack script. Other
 * code drives it through the static wrappers: playIntroBoss draws the entry effect until it
 * returns true, updateBoss moves the boss and switches it to its enraged path, attackBoss steps
 * the script one tick, paintBoss draws it and takeDamageBoss lowers health. runAttack raises a
 * ray's flag when that emitter fires, and paint draws a flash there and lowers it. A velocity
 * stored on the screen is shared by movement and aimed shots.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BossFight
{
    /**
     * x and y are the centre of the boss image, because every draw uses HCENTER | VCENTER. health
     * starts at maxHealth in setUp and is lowered only by takeDamage; it is not clamped, so it can
     * go below zero.
     */
    public int x, y, health, maxHealth;
    /**
     * Taken from frame 0 in setUp. bodyHalfHeight is bodyHeight >> 1 and sets the starting y so
     * that the image begins just above the top edge.
     */
    public int bodyWidth, bodyHeight, bodyHalfHeight;
    
    /**
     * Row of attackSequence now running. It wraps to 0 after the last row, so the script loops for
     * as long as attack is called.
     */
    public int attackIndex;
    /**
     * Each row is either {-n}, a pause that ends when attackDelay reaches n, or {kind, ray,
     * ray...}, a bullet pattern of that kind fired from each listed ray. The pattern kind selects
     * a case in runAttack.
     */
    public int[][] attackSequence;
    /**
     * Each row is {offset_x, offset_y, direction, flag}. Offsets are relative to the boss centre.
     * The flag is 1 from the moment runAttack fires through that ray until the next paint, which
     * resets it to -1.
     */
    public int[][] rays;
    
    /**
     * Filled only for boss type 1, as rows of two values.
     */
    public short[][] bossMovePrepPoints;
    /**
     * Index 0 is the path used in state 1 and index 1 the path used in state 2. A step {-999, n}
     * waits n ticks. Any other step {x, y, speed} moves toward that screen point.
     */
    public short[][][] bossMoveSequence;
    /**
     * moveIndex is the step within the current path and is reset to 0 on enraging. moveDelay
     * counts ticks of a wait step. Both are bytes, so path lengths and wait counts must stay below
     * 128; the tables use at most 60.
     */
    public byte moveIndex, moveDelay;
    
    /**
     * takeDamage applies damage only while appear is true. enraged is set once, when the boss
     * moves to state 2, and stops the enrage check from running again.
     */
    public boolean appear, enraged;
    public Image[] bossFrames;
    
    /**
     * Counts intro frames. playIntro increments it before drawing, so its first call sees 1.
     */
    public int timer;
    /**
     * 0 means descending onto the screen, 1 means walking path 0, and 2 means walking path 1 after
     * enraging.
     */
    public byte bossState;
    public final GameScreen screen;
	 /**
	  * Ticks spent in the current attack row. It rests at -1 between rows because attack
	  * increments it before calling runAttack, so the first call for a row sees delay 0.
	  */
	 public int attackDelay;
    /**
     * Per-type animation counter and pixel offset. Types 1 and 3 use them for a bobbing cycle, and
     * type 2 uses them during its summon pattern. They stay null for type 4, whose paint and
     * attacks never read them.
     */
    public byte[] bossFrame, bossFrameOffset;
    public byte bossType;
    /**
     * Counts update calls; moveAlongPath moves the boss only on ticks that are multiples of 3.
     */
    private int tick;

    /**
     * Resets all movement, attack and intro state, then sets per-type health and frame arrays
     * before setUp loads the images. For example, type 2 gets maxHealth 15000 and one image slot.
     * setUp reads bossFrames.length, so the array must be created here first.
     */
    public BossFight(GameScreen screen, byte bossType) {
        this.screen = screen;
        attackIndex = 0;
        moveIndex = 0;
        moveDelay = 0;
        appear = false;
        enraged = false;
        timer = 0;
        bossState = 0;
        // -1 rather than 0, so the first attack call raises it to 0 and the first script row
        // starts at delay 0.
        attackDelay = -1;
        tick = 0;
        this.bossType = bossType;
        switch(this.bossType)
        {
            case 1:
                maxHealth = 9000;
                bossFrames = new Image[1];
                bossFrame = new byte[1];
                bossFrameOffset = new byte[1];
                bossFrame[0] = 0;
                bossFrameOffset[0] = 0;
                break;
            case 2:
                maxHealth = 15000;
                bossFrames = new Image[1];
                bossFrame = new byte[1];
                bossFrameOffset = new byte[1];
                bossFrame[0] = 0;
                bossFrameOffset[0] = 0;
                break;
            case 3:
                maxHealth = 11250;
                bossFrames = new Image[1];
                bossFrame = new byte[1];
                bossFrameOffset = new byte[1];
                bossFrame[0] = 0;
                bossFrameOffset[0] = 0;
                break;
            // Type 4 creates no bossFrame or bossFrameOffset arrays; nothing in its drawing or
            // attack code uses them.
            case 4:
                maxHealth = 17250;
                bossFrames = new Image[1];
                break;                
        }
        // Must come after the switch, because it sizes the image loop from bossFrames and sets
        // health from maxHealth.
        setUp();
    }
    
    /**
     * Loads each frame from the per-type folder, then derives size and start position from frame
     * 0, then fills that type's movement, ray and attack tables. For example, type 3, frame 0
     * loads "/boss3/boss_0.png".
     */
    private void setUp()
    {
        //Load images and position the boss accordingly
        for(int i = 0; i < bossFrames.length; i++)
            bossFrames[i] = GameScreen.loadImage(screen, bossFrames[i], "/boss" + bossType + "/boss_" + i + ".png");
        // Every size value comes from frame 0, so the first image has to load for any type.
        bodyWidth = bossFrames[0].getWidth();
        bodyHeight = bossFrames[0].getHeight();
        // Health is set here, after maxHealth was chosen by the constructor, so each fight starts
        // at full health.
        health = maxHealth;
        bodyHalfHeight = bodyHeight >> 1;
        x = GameScreen.screenWidth >> 1;
		  // With vertical centring, a centre at -bodyHalfHeight puts the image's bottom edge at y
		  // = 0, just above the visible area. State 0 in update then lowers it into view.
		  y = -(bodyHalfHeight);
        //Set move sequence
        switch(bossType)
        {
            case 1:
                // Path 0 walks between (87,50) and (87,74) at speed 1 and repeats for as long as
                // boss 1 stays in state 1. Path 1 mixes fast sweeps (speed 8) with pauses of 20 to
                // 50 ticks.
                bossMoveSequence = new short[][][] 
                    {
                        {
                            {87, 50, 1},
                            {87, 74, 1}
                        },
                        {
                            {-999, 20},
		                    {86, 7, 8},
		                    {89, 84, 8},
		                    {86, 53, 2},
		                    {-999, 40},	
		                    {127, 79, 2},
			                {-999, 30},
		                    {127, 52, 4},
			                {-999, 30},
		                    {48, 58, 3},
			                {-999, 30},
		                    {88, 61, 2},
		                    {-999, 50}
                        }
                    };
                /* {offset_x, offset_y, direction (-1: left, 0: center, 1: right), firing flash flag} */
                rays = new int[][] 
                {
                    {1, 14, 0, -1},
		            {-17, -9, -1, -1},
		            {19, -9, 1, -1},
                    {-45, 23, -1, -1},
                    {45, 23, 1, -1}
                };
                // The //n markers give the row index. For example, row 8 pauses until delay 50,
                // then row 9 runs kind 2 from rays 3 and 4. Those rays have directions -1 and 1,
                // so the two streams mirror each other.
                attackSequence = new int[][]
                    {
                        //0
                        {-20},
                        {0, 0},   
                        //2     
                        {-20},
                        {1, 1, 2},
                        //4
                        {-20},
                        {4, 1, 2},
                        //6 
                        {-30},
                        {7, 0},
		                //8 
                        {-50},
			            {2, 3, 4},
                        //10 
                        {-20},
                        {2, 1, 2},
                        //12
                        {-10},
		                {2, 0},	
                        //14
                        {-15},
                        {5, 1, 2},
                        //16
                        {1, 3, 4},
                        {-30},
			            {8, 0}, 
                        {-10},
		                {1, 3, 4},	
                        {-50}
                    };
                bossMovePrepPoints = new short[][] 
                    {
                        {-35, 35},
                        {-15, 40},
                        {16, 40},
                        {36, 35}
                    };
                break;
            case 2:
                // Path 0 is left empty. Types 2 to 4 enrage on the same update call in which they
                // first reach state 1, so path 0 is never indexed for them.
                bossMoveSequence = new short[][][]
                    {
                        {
                                
                        },
                        {
                            {88, 23, 4},
                            {-999, 20},	
                            {88, 66, 1},
                            {-999, 40},	
                            {62, 30, 5},
                            {-999, 30},	
                            {114, 75, 4},
                            {-999, 30},	
                            {62, 87, 8},	
                            {115, 33, 8},	
                            {-999, 60},	
                            {88, 66, 2},
                            {-999, 60}
                        }
                    };
                // Ray 7 is used only by the {99, 7} summon row, and paint never flashes it for
                // this type.
                rays = new int[][] 
                    {
                        {0, 8, 0, -1},
                        {-34, 19, -1, -1},
                        {-28, 22, -1, -1},
                        {28, 22, 1, -1},
                        {34, 19, 1, -1},
                        {-49, -9, -1, -1},
                        {49, -9, 1, -1},
                        {-63, -27, -1, -1}
                    };
                // {99, 7} runs the summon case of runAttack from ray 7. The other rows are plain
                // waits or bullet patterns as described at attackSequence.
                attackSequence = new int[][] 
                    {
                        //0
                        {8, 0},
                        {-10},
                        {12, 0},
			            {-20},	
                        //4
                        {5, 5, 6},
                        {-10},
                        {1, 3, 5},
                        {1, 4, 6},
                        {-30},
                        {9, 5, 6},
                        {-50},
                        {99, 7},//summon
                        {-20},
			            {10, 5, 6},
                        {-30},
                        {14, 0},
                        {-50}
                    };
                break;
            case 3:
                // Path 1 ends with four speed-12 dashes between far points, then a slow return to
                // (87,61) and a 60-tick pause before looping.
                bossMoveSequence = new short[][][]
                    {
	                {
		
                    },
	                {
		                {-999, 40},
		                {87, 18, 7},
		                {87, 72, 4},
		                {-999, 20},	
		                {139, 26, 4},
		                {-999, 40},	
		                {36, 81, 4},
		                {-999, 40},	
		
		                {134, 66, 4},
		                {-999, 30},
		
		                {39, 29, 2},
		                {-999, 10},
		
		                {89, 73, 3},
		                {-999, 50},
		
		                {138, 89, 12},
		                {140, 27, 12},
		                {38, 114, 12},
		                {33, 30, 12},
		                {87, 61, 3},
                        {-999, 60}
	                }
                };
                // Four emitters: a centre one, two close to it and one far to the left, which is
                // used for the aimed kind-14 shots in row 12.
                rays = new int[][] 
                    {
                        {2, 10, 0, -1},
                        {-3, 7, -1, -1},
                        {8, 7, 1, -1},
                        {-30, 19, -1, -1}
                    };
                // Rows alternate pauses with single-ray patterns, except {5, 1, 2}, which fires
                // kind 5 from two rays on the same ticks.
                attackSequence = new int[][] 
                    {
                        //0
                        {-40},
			            {7, 0},
                        {-20},
                        {0, 0},
                        {1, 0},
			            {-10},
                        {5, 0},
                        {5, 1, 2},
                        {-20},
			            {8, 0},
                        {-20},
                        {14, 3},
                        {-30},
                        {14, 0},
                        {-50}
                    };
                break;
                
            case 4:
                // The first move targets y = -31, above the screen, at speed 10, before the boss
                // returns to (88,66).
                bossMoveSequence = new short[][][]
                    {
                        {
                                
                        },
                        {
                            {-999, 30},	
                            {88, -31, 10},	
                            {88, 66, 8},
                            {-999, 30},	
                            {136, 104, 5},	
                            {-999, 20},	
                            {33, 55, 4},	
                            {-999, 20},	
                            {40, 88, 2},	
                            {-999, 30},	
                            {122, 59, 3},	
                            {-999, 10},	
                            {89, 70, 2},	
                            {-999, 30},	
                            {130, 138, 10},	
                            {44, 103, 10},	
                            {136, 83, 10},	
                            {40, 57, 10},	
                            {87, 73, 2},	
                            {-999, 50}
                        }
                    };
                // Ray 5 sits just below the centre with direction -1; the last rows of this script
                // use it.
                rays = new int[][] 
                    {
                        {0, -22, 0, -1},
                        {-5, -25, -1, -1},
                        {6, -25, 1, -1},
						{-32, -1, -1, -1},
						{33, -1, 1, -1},
						{0, 4, -1, -1},
                    };
                // Row 17, {4, 1, 2, 3, 4}, fires kind 4 from four rays at once; the row finishes
                // only when the last of them, ray 4, reaches delay 50.
                attackSequence = new int[][] 
                    {
                        {-30},
                        {7, 3, 4},
			            //2
                        {-20},
                        //3                
                        {12, 0},
			            {13, 0},
                        //5  
                        {-5},
                        //6               
                        {14, 0},
			            //7
                        {-10},
                        //8
                        {14, 1},
                        //9
                        {-10},
                        //10
                        {14, 3},
                        //11
                        {-10},
                        //12
                        {14, 4},
                        //13
                        {-30},
                        {9, 0},
			            //15
                        {-10},
			            {8, 0},
			
                        {4, 1, 2, 3, 4},
                        //18
                        {-20},
                        //19                
                        {2, 3, 4},
                        {-10},
                        {2, 0},
                        {-30},
                        {1, 3, 4},
                        {-30},
                        {10, 3, 4},
                        {7, 5},
                        {-30},
                        {3, 5},
                        {9, 5},
                        {-50},
                        {11, 5},
                        {-50},
                        {8, 0},
                        {-30}
                    };
                break;
        }
    }
    
    /**
     * Draws the boss image for its type, advancing the bob counter for types 1 and 3. Then, for
     * every ray whose flag runAttack raised, it draws a blinking flash and lowers the flag.
     * Because paint lowers the flags, a flash shows only while a pattern keeps raising it on each
     * tick.
     */
    private void paint(Graphics g){
        switch(bossType)
        {
            case 1:
                g.drawImage(bossFrames[0], x, y, Graphics.HCENTER | Graphics.VCENTER);
                // The bob counter runs only while neither ray 1 nor ray 2 is flagged in this
                // frame; this check reads the flags before the loop below resets them.
                if(rays[1][3] < 0 && rays[2][3] < 0)
                {
                    // Cycles 0 to 24. The value stays small, so the byte cast keeps it unchanged.
                    bossFrame[0] = (byte)(++bossFrame[0] % 25);
                    switch(bossFrame[0] / 5)
                    {
                        case 0: bossFrameOffset[0] = 0; break;
                        case 1: case 4: bossFrameOffset[0] = 1; break;
                        case 2: case 3: bossFrameOffset[0] = 2; break;
                    }
                }
                else 
                {
                    bossFrame[0] = 0;
                    bossFrameOffset[0] = 0;
                }
				// Overrides the offset set above: it is -1 while the counter is 10 to 14 and 0
				// otherwise. When rays 1 or 2 fired, the counter was reset to 0, so the offset is
				// 0.
				switch(bossFrame[0] / 5)
                {
                    case 2: bossFrameOffset[0] = -1; break;
                    default: bossFrameOffset[0] = 0; break;
                }
                break;
            case 2:
                g.drawImage(bossFrames[0], x, y, Graphics.HCENTER | Graphics.VCENTER);
                break;
            case 3:
                // A 30-frame bob in six 5-frame bands with offsets -1, -2, -3, -2, -1, 0. For
                // example, counter 12 is band 2, so the image is drawn 3 pixels higher.
                bossFrame[0] = (byte)(++bossFrame[0] % 30);
                switch(bossFrame[0] / 5)
                {
                    case 0: case 4: bossFrameOffset[0] = -1; break;
                    case 1: case 3: bossFrameOffset[0] = -2; break;
                    case 2: bossFrameOffset[0] = -3; break;
                    case 5: bossFrameOffset[0] = 0; break;
                }
                g.drawImage(bossFrames[0], x, y + bossFrameOffset[0], Graphics.HCENTER | Graphics.VCENTER);
                break;
            case 4:
                g.drawImage(bossFrames[0], x, y, Graphics.HCENTER | Graphics.VCENTER);
                break;
        }
        for(int i = 0; i < rays.length; i++)
        {
            // A flag of 1 means the ray fired since the last paint; -1 means it is idle.
            if(rays[i][3] > 0)
            {
                switch(bossType)
                {
                    case 1:
                        // Drawn only on even frame counts, so the flash blinks while the pattern
                        // runs.
                        if(GameScreen.getFrameCount(screen) % 2 == 0)
                        {
                            // 16777215 is 0xFFFFFF, which is white. Subtracting 4 from the ray
                            // point and using an 8 by 8 box centres an 8-pixel disc on the
                            // emitter.
                            g.setColor(16777215);
                            g.fillArc(x + rays[i][0] - 4, y + rays[i][1] - 4, 8, 8, 0, 360);
                        }
                        break;
                    case 2:
                        // Ray 7, which is used only for the summon, never shows a flash.
                        if(i != 7)
                        {
                            if(GameScreen.getFrameCount(screen) % 2 == 0)
                            {
                                g.setColor(16777215);
                                g.fillArc(x + rays[i][0] - 4, y + rays[i][1] - 4, 8, 8, 0, 360);
                            }
                        }
                        break;
                    case 3:
                        if(GameScreen.getFrameCount(screen) % 2 == 0)
                        {
                            g.setColor(16777215);
                            g.fillArc(x + rays[i][0] - 4, y + rays[i][1] - 4, 8, 8, 0, 360);
                        }
                        break;
                    case 4:
                        if(GameScreen.getFrameCount(screen) % 2 == 0)
                        {
                            g.setColor(16777215);
                            g.fillArc(x + rays[i][0] - 4, y + rays[i][1] - 4, 8, 8, 0, 360);
                        }
                        break;
                }
                // Cleared whether or not the flash was drawn this frame, so the next paint shows a
                // flash only if runAttack raises the flag again.
                rays[i][3] = -1;
            }
        }
    }
    
    /**
     * Plays a 39-frame entry effect and returns true on its last frame. For frames 1 to 19 it
     * draws the boss under three explosions. For frames 20 to 39 it fills the screen with a
     * flashing colour and draws eight bursts moving outward from the boss.
     */
    private boolean playIntro(Graphics g){
        timer++;
        if(timer < 20)
        {
            switch(bossType)
            {
                case 1:
                    g.drawImage(bossFrames[0], x, y, Graphics.HCENTER | Graphics.VCENTER);
                    break;
                case 2:
                    g.drawImage(bossFrames[0], x, y, Graphics.HCENTER | Graphics.VCENTER);
                    break;
                case 3:
                    g.drawImage(bossFrames[0], x, y, Graphics.HCENTER | Graphics.VCENTER);
                    break;
                case 4:
                    g.drawImage(bossFrames[0], x, y, Graphics.HCENTER | Graphics.VCENTER);
                    break;
            }
            // The explosions sit left-up, right-up and at the centre, and each gets the running
            // timer as its animation frame.
            GameScreen.drawExplosion(screen, g, timer, x - 20, y - 20);
            GameScreen.drawExplosion(screen, g, timer, x + 20, y - 20);
            GameScreen.drawExplosion(screen, g, timer, x, y);
        }
        else if(timer < 40)
        {
            // timer % 4 < 2 gives two frames of 0xFF0000 (red) followed by two of 0xFFFFFF
            // (white).
            if(GameScreen.getBoss(screen).timer % 4 < 2) g.setColor(16711680);//colour
            else g.setColor(16777215);
            g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            // Shifts timer down to 0 to 19 for the burst calls, then back up at the end. For
            // example, timer 25 becomes 5, so the bursts sit 10 pixels from the centre on both
            // axes in all eight directions.
            timer -= 20;
            GameScreen.drawBurst(screen, g, timer, x - (timer << 1), y - (timer << 1));
            GameScreen.drawBurst(screen, g, timer, x, y - (timer << 1));
            GameScreen.drawBurst(screen, g, timer, x + (timer << 1), y - (timer << 1));
            GameScreen.drawBurst(screen, g, timer, x - (timer << 1), y);
            GameScreen.drawBurst(screen, g, timer, x + (timer << 1), y);
            GameScreen.drawBurst(screen, g, timer, x - (timer << 1), y + (timer << 1));
            GameScreen.drawBurst(screen, g, timer, x, y + (timer << 1));
            GameScreen.drawBurst(screen, g, timer, x + (timer << 1), y + (timer << 1));
            timer += 20;
            // Reached on the 20th flashing frame. A later call finds timer at 40 or above, draws
            // nothing and returns false.
            if(timer == 39) return true;
        }
        return false;
    }
	
    /**
     * Performs one tick of a path step and returns true when the step is done. A wait step counts
     * moveDelay up to pos[1]. A move step re-aims at (pos[0], pos[1]) every third tick and ends
     * once the boss is within 4 pixels of the target on both axes.
     */
    private boolean moveAlongPath(short[] pos){
        if(pos[0] == -999)
        {
            // Pre-increment, so {-999, 20} returns true on its 20th call. Resetting moveDelay to 0
            // lets the next wait step start counting from zero.
            if(++moveDelay == pos[1])
            {
                moveDelay = 0;
                return true;
            }
        }
        else
        {
            if(tick % 3 == 0)
            {
                // Velocity toward the target at speed pos[2], stored on the screen. runAttack's
                // kind 14 also writes this slot, but it is recomputed here before each use.
                GameScreen.setVelocity(screen, GameScreen.computeVelocity(x, y, pos[0], pos[1], pos[2]));
                // Only a quarter of the velocity is applied, on one tick in three, so movement is
                // coarse; the 4-pixel arrival window absorbs the overshoot.
                x += GameScreen.getVelocity(screen)[0] / 4;
                y += GameScreen.getVelocity(screen)[1] / 4;
            }
            // The arrival check runs on every tick, including ticks without movement. For example,
            // at (85,52) with target (87,50) both gaps are 2, so the step ends.
            if(!(Math.abs(x - pos[0]) <= 4 && Math.abs(y - pos[1]) <= 4)) return false;
            else return true;
        }
        return false;
    }

    /**
     * Advances movement for the current state, then checks whether the boss should enrage.
     * Enraging switches it to path 1 from step 0 and sets the screen phase to 4.
     */
    private void update(){
        tick++;//store current tick
        switch(bossState)
        {
            case 0:
                y += 1;
                // Descends 1 pixel per tick until the top edge is at y 10 or lower. For example,
                // with a 60-pixel image, y starts at -30 and must reach 40, which takes 70 ticks.
                if(y - (bodyHeight >> 1) >= 10) bossState = 1;
                break;
            case 1:
                // After a step completes, moveIndex advances modulo the path length, so the path
                // loops.
                if(moveAlongPath(bossMoveSequence[0][moveIndex])) moveIndex = (byte)(++moveIndex % bossMoveSequence[0].length);
                break;
            case 2:
                if(moveAlongPath(bossMoveSequence[1][moveIndex])) moveIndex = (byte)(++moveIndex % bossMoveSequence[1].length);
                break;
        }
        // Runs on every tick in states 1 and 2 until the boss enrages. Types 2, 3 and 4 therefore
        // enrage on the same tick that state 1 begins.
        if(!enraged && bossState > 0)
        {
            switch(bossType)
            {
                case 1:
                    // Boss 1 stays in state 1 while any of the 20 enemy slots holds a live enemy
                    // of type 39; return skips the enrage code for this tick.
                    for(int i = 0; i < 20; i++)
                    {
                        if(GameScreen.getEnemyTypes(screen)[i] == 39 && GameScreen.getEnemyAlive(screen)[i])
                            return;
                    }
                // Boss 1 falls through into this case once no such enemy is left, so types 1 and 4
                // share this enrage code.
                case 4:
                    enraged = true;
                    moveIndex = 0;
                    bossState = 2;
                    screen.phase = 4;
                    break;
                case 3:
                    enraged = true;
                    moveIndex = 0;
                    bossState = 2;
                    screen.phase = 4;
                    // Type 3 also sets the screen's phaseEffect to 1 when it enrages.
                    screen.phaseEffect = 1;
                    break;
                case 2:
                    enraged = true;
                    moveIndex = 0;
                    bossState = 2;
                    screen.phase = 4;
                    break;
            }
        }
    }

    /**
     * Advances the attack script by one tick. runAttack returns true when the current row is
     * finished. The delay is then reset so the next row starts at 0, and the row index wraps to 0
     * after the last row.
     */
    private void attack(){
        attackDelay++;
        if(runAttack(attackSequence[attackIndex], attackDelay))
        {
            attackDelay = -1;
            if(++attackIndex >= attackSequence.length)
                attackIndex = 0;
        }
    }

    /**
     * Runs one tick of a script row at the given delay and returns true on the tick the row ends.
     * A negative first value is a pause of that many ticks. Otherwise every listed ray in turn
     * gets its flag raised and fires the pattern selected by pattern[0], using its offset from the
     * boss centre. Each kind checks its end condition only for the last listed ray, so all rays
     * fire their final volley before the row ends.
     */
    private boolean runAttack(int[] pattern, int delay){
        byte index;
        int vx;
        int vy;
        if((index = (byte)pattern[0]) < 0)
        {
            // For example, {-20} returns true at delay 20, which is the 21st call after the row
            // starts.
            if(delay == -(pattern[0])) return true;
        }
        else
        {
            for(int i = 1; i < pattern.length; i++){
                // A ray index at or past the end of rays is skipped entirely, both its firing and
                // its end check.
                if((index = (byte)pattern[i]) < rays.length)
                {
                    rays[index][3] = 1;
                    // index is reused here to hold the pattern kind. The rays inside each case are
                    // read again from pattern[i].
                    switch(index = (byte)pattern[0])
                    {
                        case 0:
                            // A five-bullet arc at delay 0 with x velocities from -16 to 16 in
                            // steps of 8, where the outer bullets start higher. It is followed at
                            // delay 10 by four bullets in the gaps, and the row ends then.
                            if(delay == 0)
                            {
                                GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1] - 5, -16, 30, 999);
                                GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1] - 3, -8, 30, 999);
                                GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1] - 1, 0, 30, 999);
                                GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1] - 3, 8, 30, 999);
                                GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1] - 5, 16, 30, 999);
                            }
                            else if(delay == 10)
                            {
                                GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1] - 4, -12, 30, 999);
                                GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1] - 2, -4, 30, 999);
                                GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1] - 2, 4, 30, 999);
                                GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1] - 4, 12, 30, 999);
                                if(i == pattern.length - 1) return true;
                            }
                            break;
                        case 1://triple pattern
                            // At delay 0, three bullets spread by -8, 0 and 8. At delay 15, a
                            // wider trio at -30, 0 and 30, with the middle bullet of a different
                            // kind. The row ends at delay 15.
                            if(delay == 0)
                            {
                                GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], -8, 15, 999);
                                GameScreen.spawnBullet(screen, 0, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], 0, 18, 999);
                                GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], 8, 15, 999);
                            }
                            else if(delay == 15)
                            {
                                GameScreen.spawnBullet(screen, 0, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], -30, 20, 999);
                                GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], 0, 23, 999);
                                GameScreen.spawnBullet(screen, 0, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], 30, 20, 999);
                                if(i == pattern.length - 1) return true;
                            }
                            break;
                        case 2://symmetrical bullets darting
                            // Bullets fire on delays 0 to 5 inclusive, six frames.
                            if(delay >= 0 && delay <= 5)
                            {
                                // A ray with direction -1 starts firing right and swings left: at
                                // delay 0 the x velocity is 40, and at delay 5 it is -10. The y
                                // velocity rises from 30 to 55.
                                if(rays[(byte)pattern[i]][2] < 0){
                                    GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], 40 - (delay * 10), 30 + (delay * 5), 999);
                                }
                                else if(rays[(byte)pattern[i]][2] > 0){
                                    // A ray with direction 1 mirrors this, swinging from -40 to
                                    // 10.
                                    GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], -40 + (delay * 10), 30 + (delay * 5), 999);
                                }
                                else{
                                    // A centre ray fires a pair that opens outward, from x
                                    // velocities of 7 and -7 up to 57 and -57.
                                    GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], 7 + (delay * 10), 30 + (delay * 5), 999);
                                    GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], -7 + (delay * -10), 30 + (delay * 5), 999);
                                }
                                if(delay == 5 && i == pattern.length - 1) return true;
                            }
                            break;
                            
                        case 3:
                            // Fires every fifth tick. The index k = (delay / 5) % N, where N is
                            // the length of the screen's direction table, picks an entry.
                            if(delay % 5 == 0)
                            {
                                vx = vy = (delay / 5) % GameScreen.getDirX(screen).length;
                                // A left ray uses direction k. A right ray uses the entry mirrored
                                // from the end, N - 1 - k.
                                if(rays[(byte)pattern[i]][2] < 0){
                                    GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], GameScreen.getDirX(screen)[vy] * 7, GameScreen.getDirY(screen)[vx] * 7, 999);
                                }
                                else if(rays[(byte)pattern[i]][2] > 0){
                                    GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], GameScreen.getDirX(screen)[GameScreen.getDirX(screen).length - 1 - vy] * 7, GameScreen.getDirY(screen)[GameScreen.getDirY(screen).length - 1 - vx] * 7, 999);
                                }
                                else{
                                    // A centre ray uses the mirrored entry ten steps further on,
                                    // (delay / 5 + 10) % N.
                                    vx = ((delay + 50) / 5) % GameScreen.getDirX(screen).length;
                                    GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], GameScreen.getDirX(screen)[GameScreen.getDirX(screen).length - 1 - vx] * 7, GameScreen.getDirY(screen)[GameScreen.getDirY(screen).length - 1 - vx] * 7, 999);
                                }
                                // The row ends at delay 5N on the last ray, after N + 1 shots, the
                                // last of which wraps back to index 0.
                                if((delay / 5) >= GameScreen.getDirX(screen).length && i == pattern.length - 1) return true;
                            }
                            break;
						
                        case 4://shots with a slightly random horizontal offset
                            // A straight-down shot every 10 ticks. The x jitter, nextInt() % 3,
                            // lies between -2 and 2 because Java's remainder keeps the sign. Six
                            // shots, at delays 0 to 50, finish the row.
                            if(delay % 10 == 0)
                            {
                                GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0] + (GameScreen.getRandom(screen).nextInt() % 3), y + rays[(byte)pattern[i]][1], 0, 30, 999);
                                if(delay == 50 && i == pattern.length - 1)
                                    return true;
                            }
                            break;
						
                        case 5:
                            // At delay 0, three bullets start 10 pixels apart and spread by -10, 0
                            // and 10. At delay 10, two more start 5 pixels out from the ray with x
                            // velocities of -10 and 10, and the row ends.
                            if(delay == 0)
                            {
                                GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], 0, 30, 999);
                                GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0] - 10, y + rays[(byte)pattern[i]][1], -10, 30, 999);
                                GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0] + 10, y + rays[(byte)pattern[i]][1], 10, 30, 999);
                            }
                            else if(delay == 10)
                            {
                                GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0] - 5, y + rays[(byte)pattern[i]][1], -10, 30, 999);
                                GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0] + 5, y + rays[(byte)pattern[i]][1], 10, 30, 999);
                                if(i == pattern.length - 1) return true;
                            }
                            break;
                        case 6://mirrored fan
                            // On delays 0 to 16, fires a mirrored pair along direction-table
                            // entries 16 to 32, so that table needs at least 33 entries. The row
                            // ends at delay 16.
                            if(delay >= 0 && delay <= 16)
                            {
                                GameScreen.spawnBullet(screen, 0, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], GameScreen.getDirX(screen)[delay + 16] * 5, GameScreen.getDirY(screen)[delay + 16] * 5, 999);
                                GameScreen.spawnBullet(screen, 0, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], -GameScreen.getDirX(screen)[delay + 16] * 5, GameScreen.getDirY(screen)[delay + 16] * 5, 999);
                                if(delay == 16 && i == pattern.length - 1) return true;
                            }         
                            break;
                        case 7:
                            // Six volleys, at delays 0, 6 and so on up to 30. Each volley has six
                            // bullets along direction entries 18, 20, up to 28, and the row ends
                            // at delay 30.
                            if(delay % 6 == 0 && delay <= 30){
                                for(int j = 2; j <= 12; j += 2)
                                    GameScreen.spawnBullet(screen, 0, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], GameScreen.getDirX(screen)[j + 16] * 5, GameScreen.getDirY(screen)[j + 16] * 5, 999);
                                if(delay == 30 && i == pattern.length - 1) return true;
                            }
                            break;
                        case 8:
                            // On each delay from 0 to N - 1, fires a mirrored pair along entry
                            // [delay] of the direction table, walking through the whole table. The
                            // row ends at delay N - 1.
                            if(delay >= 0 && delay < GameScreen.getDirX(screen).length)
                            {
                                GameScreen.spawnBullet(screen, 0, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], GameScreen.getDirX(screen)[delay] * 6, GameScreen.getDirY(screen)[delay] * 6, 999);
                                GameScreen.spawnBullet(screen, 0, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], -GameScreen.getDirX(screen)[delay] * 6, GameScreen.getDirY(screen)[delay] * 6, 999);
                                if(delay == (GameScreen.getDirX(screen).length - 1) && i == pattern.length - 1) return true;
                            }
                            break;
                        case 9://sweeping triangular fans
                            if(delay >= 0 && delay < 40)
                            {
                                // A nine-tick sweep: remainders 0, 4 and 8 give the centre trio, 1
                                // and 3 shift it left, 2 goes furthest left, 5 and 7 shift it
                                // right, and 6 goes furthest right. Delays 0 to 39 cover about
                                // four and a half sweeps, and the row ends at 39.
                                switch(delay % 9){
                                    case 0: case 4: case 8: 
                                        GameScreen.spawnBullet(screen, 0, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], -20, 45, 999);
                                        GameScreen.spawnBullet(screen, 0, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], 0, 50, 999);
                                        GameScreen.spawnBullet(screen, 0, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], 20, 45, 999);
                                        break;
                                    case 1: case 3:
                                        GameScreen.spawnBullet(screen, 0, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], -40, 40, 999);
                                        GameScreen.spawnBullet(screen, 0, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], -20, 45, 999);
                                        GameScreen.spawnBullet(screen, 0, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], 0, 50, 999);
                                        break;
                                    case 2: 
                                        GameScreen.spawnBullet(screen, 0, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], -60, 35, 999);
                                        GameScreen.spawnBullet(screen, 0, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], -40, 40, 999);
                                        GameScreen.spawnBullet(screen, 0, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], -20, 45, 999);
                                        break;
                                    case 5: case 7:
                                        GameScreen.spawnBullet(screen, 0, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], 40, 40, 999);
                                        GameScreen.spawnBullet(screen, 0, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], 20, 45, 999);
                                        GameScreen.spawnBullet(screen, 0, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], 0, 50, 999);
                                        break;
                                    case 6:
                                        GameScreen.spawnBullet(screen, 0, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], 60, 35, 999);
                                        GameScreen.spawnBullet(screen, 0, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], 40, 40, 999);
                                        GameScreen.spawnBullet(screen, 0, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], 20, 45, 999);
                                        break;
                                }
                                if(delay == 39 && i == pattern.length - 1) return true;
                            }
                            break;
                        case 10://triangular fan dart
                            // Four volleys, at delays 0, 20, 40 and 60. Each has nine bullets on
                            // direction entries 16 to 32 in steps of 2, with x negated. The row
                            // ends at delay 60.
                            if(delay % 20 == 0 && delay <= 60){
                                for(int j = 0; j < 9; j++)
                                    GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], -GameScreen.getDirX(screen)[(j << 1) + 16] * 5, GameScreen.getDirY(screen)[(j << 1) + 16] * 5, 999);
                                if(delay == 60 && i == pattern.length - 1) return true;
                            }
                            break; 
                            
                        case 11:
                            // Eight bullets per tick in bands of six ticks. At delay 0 they point
                            // along the four axes and four diagonals, each at 40, and later ticks
                            // turn the ring by adding delay-scaled values. The break leaves the
                            // switch, so each tick fires from one band only, and delays 6 to 9, 16
                            // to 19 and 26 to 29 fire nothing.
                            if(delay >= 0 && delay < 6)
                            {
                                GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], delay * 10, -40, 999);     
                                GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], -delay * 10, 40, 999);
                                GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], 40, delay * 10, 999);
                                GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], -40, -delay * 10, 999);
                                GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], 40 + (delay * 5), -40 + (delay * 7), 999);
                                GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], 40 - (delay * 5), 40 + (delay * 7), 999);
                                GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], -40 + (delay * 5), -40 - (delay * 7), 999);
                                GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], -40 - (delay * 5), 40 - (delay * 7), 999);
                                break;
                            }
                            // The second band turns the ring the other way, using step = delay -
                            // 10.
                            if(delay >= 10 && delay < 16)
                            {
                                int step = delay - 10;
                                GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], -step * 10, -40, 999);     
                                GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], step * 10, 40, 999);
                                GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], -40, step * 10, 999);
                                GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], 40, -step * 10, 999);
                                GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], -40 - (step * 7), -40 + (step * 7), 999);
                                GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], -40 + (step * 7), 40 + (step * 7), 999);
                                GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], 40 - (step * 7), -40 - (step * 7), 999);
                                GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], 40 + (step * 7), 40 - (step * 7), 999);
                                break;
                            }
                            // The third band repeats the first band's turning direction, using
                            // step = delay - 20.
                            if(delay >= 20 && delay < 26)
                            {
                                int step = delay - 20;
                                GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], step * 10, -40, 999); 
                                GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], -step * 10, 40, 999); 
                                GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], 40, step * 10, 999); 
                                GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], -40, -step * 10, 999);
                                GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], 40 + (step * 7), -40 + (step * 7), 999);
                                GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], 40 - (step * 7), 40 + (step * 7), 999);
                                GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], -40 + (step * 7), -40 - (step * 7), 999);
                                GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], -40 - (step * 7), 40 - (step * 7), 999);
                                break;
                            }
                            // The last band starts at delay 30 and turns like the second band. It
                            // is limited by the attackDelay of the screen's boss rather than by
                            // delay, and the row ends at delay 35.
                            if(delay >= 30 && GameScreen.getBoss(screen).attackDelay < 36)
                            {
                                int step = delay - 30;
                                GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], -step * 10, -40, 999);     
                                GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], step * 10, 40, 999);
                                GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], -40, step * 10, 999);
                                GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], 40, -step * 10, 999);
                                GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], -40 - (step * 7), -40 + (step * 7), 999);
                                GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], -40 + (step * 7), 40 + (step * 7), 999);
                                GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], 40 - (step * 7), -40 - (step * 7), 999);
                                GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], 40 + (step * 7), 40 - (step * 7), 999);
                                if(delay == 35 && i == pattern.length - 1) return true;
                            }
                            break;
                            
                        case 13:
                            // On even delays from 0 to 28, fires three bullets on random direction
                            // entries 16 to 31: abs(nextInt() % 16) is 0 to 15, plus 16. The row
                            // ends at delay 29.
                            if(delay >= 0 && delay < 30)
                            {
                                if(delay % 2 == 0)
                                {
                                    index = (byte)(Math.abs(GameScreen.getRandom(screen).nextInt() % 16) + 16);
                                    GameScreen.spawnBullet(screen, 0, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], GameScreen.getDirX(screen)[index] * 5, GameScreen.getDirY(screen)[index] * 5, 999);
                                    index = (byte)(Math.abs(GameScreen.getRandom(screen).nextInt() % 16) + 16);
                                    GameScreen.spawnBullet(screen, 0, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], GameScreen.getDirX(screen)[index] * 5, GameScreen.getDirY(screen)[index] * 5, 999);
                                    index = (byte)(Math.abs(GameScreen.getRandom(screen).nextInt() % 16) + 16);
                                    GameScreen.spawnBullet(screen, 0, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], GameScreen.getDirX(screen)[index] * 5, GameScreen.getDirY(screen)[index] * 5, 999);
                                }
                                if(delay == 29 && i == pattern.length - 1) return true;
                            }
                            break;
                            
                        case 12:
                            // Delays 0 to 7 fire along entries 16, 18, up to 30 with x mirrored.
                            // Delays 10 to 17 fire the same entries unmirrored, so the two sweeps
                            // go opposite ways, and the row ends at delay 17.
                            if(delay >= 0 && delay <= 7)
                                GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], -GameScreen.getDirX(screen)[delay * 2 + 16] * 5, GameScreen.getDirY(screen)[delay * 2 + 16] * 5, 999);
                            else if((delay >= 10 && delay <= 17))
                            {
                                GameScreen.spawnBullet(screen, 2, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], GameScreen.getDirX(screen)[(delay - 10) * 2 + 16] * 5, GameScreen.getDirY(screen)[(delay - 10) * 2 + 16] * 5, 999);
                                if(delay == 17 && i == pattern.length - 1) return true;
                            }
                            break;    
                        case 14:
                            // At delay 0, one shot aimed at the player at speed 10 through the
                            // shared screen velocity. At delays 10 to 40, fixed diagonal shots,
                            // two of them with upward (negative) y velocities. The row ends at
                            // delay 40.
                            if(delay == 0)
                            {
                                GameScreen.setVelocity(screen, GameScreen.computeVelocity(x, y, GameScreen.getPlayerX(screen), GameScreen.getPlayerY(screen), 10));
                                GameScreen.spawnBullet(screen, 3, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], GameScreen.getVelocity(screen)[0], GameScreen.getVelocity(screen)[1], 999);
                            }
                            else if(delay == 10)
                                GameScreen.spawnBullet(screen, 3, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], -8, 30, 999);
                            else if(delay == 20)
                                GameScreen.spawnBullet(screen, 3, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], 8, -30, 999);
                            else if(delay == 30)
                                GameScreen.spawnBullet(screen, 3, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], 8, 30, 999);
                            else if(delay == 40)
                            {
                                GameScreen.spawnBullet(screen, 3, x + rays[(byte)pattern[i]][0], y + rays[(byte)pattern[i]][1], -8, -30, 999);
                                if(i == pattern.length - 1) return true;
                            }
                            break;
                         case 99:      
                            // Only boss 2 firing from ray 7 runs the summon; any other boss or ray
                            // ends the row at once.
                            if(bossType == 2 && (byte)pattern[i] == 7)
                            {
                                // A single kind-4 spawn at delay 0, placed 84 pixels below the ray
                                // point plus the bossFrame counter, which is 0 at this point.
                                if(delay == 0) GameScreen.spawnBullet(screen, 4, x, y + rays[(byte)pattern[i]][1] + 84 + bossFrame[0], 0, 30, 999);
                                // From delay 16, bossFrame grows by 3 on each tick.
                                // bossFrameOffset rises by 3 on delays 16 to 25, for a total of
                                // 30, then falls back by 30 on delays 26 to 35.
                                if(delay >= 16)
                                {
                                    bossFrame[0] += 3;
                                    if(delay < 26) bossFrameOffset[0] += 3;
                                    else if(delay < 36) bossFrameOffset[0] -= 3;
                                }
                                if(delay == 35 && i == pattern.length - 1)
                                {
                                    // Both values return to 0 at the end, so the next summon
                                    // starts from rest.
                                    bossFrameOffset[0] = 0;
                                    bossFrame[0] = 0;
                                    return true;
                                }
                            }
                            else return true;
                    }
                }
            }
        }
        // The row is not finished yet, so attack keeps attackDelay growing and calls again next
        // tick.
        return false;
    }

    /**
     * Ignored until appear is true. Otherwise it lowers health by amt and reports the amount to
     * the screen.
     */
    private void takeDamage(int amt){
        if(appear)
        {
            health -= amt;
            GameScreen.onBossDamaged(screen, amt);
        }
    }
    
    /**
     * Static entry points that let other classes call the private instance methods; each forwards
     * its arguments unchanged.
     */
    public static void updateBoss(BossFight b)
    {
        b.update();
    }
    
    public static void attackBoss(BossFight b)
    {
        b.attack();
    }
    
    public static void paintBoss(BossFight b, Graphics g)
    {
        b.paint(g);
    }
    
    public static boolean playIntroBoss(BossFight b, Graphics g)
    {
        return b.playIntro(g);
    }
    
    public static void takeDamageBoss(BossFight b, int amt)
    {
        b.takeDamage(amt);
    }
    
}
