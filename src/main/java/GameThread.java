/*
 * Runs a repaint loop on its own thread and turns key codes into state changes for a shared
 * ShooterCanvas. MIDletFrame creates it, links it to the canvas with setCanvas, and then calls
 * start. The loop polls canvas.repaintPending and repaints after a 70 ms pause. handleKey reads
 * the state byte and moves menu cursors kept on the canvas; in play it moves the player, queues
 * shots in canvas.playerShots and opens the pause screens. state, prevState, weapon and the
 * reusable shot template live here, while positions, ammo counters, flags and timers live on the
 * canvas.
 */
import javax.microedition.lcdui.Canvas;

/**
 * Handles input, processes game logic, and initiates rendering.
 */
public class GameThread extends Thread {

    /**
     * Reusable template: each shot fills its fields and then queues a copy, so later changes do
     * not alter shots already queued. It is created on the first shot.
     */
    public Shot shot;

    /** Key constants */
    static final byte KEY_UP = -1;
    static final byte KEY_DOWN = -2;

    /**
     * Values held in state and prevState; any value handleKey does not list leaves keys with no
     * effect.
     */
    static final byte STATE_INIT = 0;
    static final byte STATE_MENU = 1;
    static final byte STATE_HELP = 2;
    static final byte STATE_PLAY = 3;
    static final byte STATE_PAUSE = 4;
    static final byte STATE_SCORE = 5;
    static final byte STATE_OPTIONS = 6;
    static final byte STATE_SUBMIT_SCORE = 7;
    static final byte STATE_LEVEL = 8;
    static final byte STATE_SELECT = 8;
    static final byte STATE_WIN = 9;
    static final byte STATE_CONFIRM = 10;
    static final byte STATE_LOAD = 11;
    static final byte STATE_PAUSE_MENU = 12;
    static final byte STATE_SETTINGS = 13;
    static final byte STATE_ABOUT = 14;
	  static final byte KEY_BACK = -3;
	  /**
	   * Controls screen, reached from both the main menu and the pause menu.
	   */
	  static final byte STATE_KEYS = 100;
    public static final byte STATE_FORTRESS_LOST = 18;
    public static final byte STATE_GAME_OVER = 19;
    public static final byte STATE_PREPARE = 20;
    public static final byte STATE_RESUME = 21;
    public static final byte STATE_STAGE_CLEAR = 22;    
    public static final byte STATE_EXTRA = 23;
    public static final byte STATE_END = 24;    

    /** Key constants */
    static final byte KEY_SOFT_LEFT = -6;
    static final byte KEY_SOFT_RIGHT = -7;
    /**
     * KEY_PREV and KEY_NEXT share codes with KEY_UP and KEY_DOWN, so the keys that move the player
     * in play also move menu cursors elsewhere.
     */
    static final byte KEY_PREV = -1;
    static final byte KEY_NEXT = -2;
    static final byte KEY_LEFT = -3;
	  static final byte KEY_RIGHT = -4;
	  /**
	   * 35 is the character code of '#', the key that pauses play.
	   */
	  static final byte KEY_POUND = 35;

    /** Current state of the game */
    byte state = STATE_INIT;
    /**
     * Screen that help and controls return to: STATE_PAUSE_MENU sends them back to the pause menu,
     * and any other value sends them to the main menu.
     */
    byte prevState = STATE_INIT;
						
    /**
     * Selects what key 4 fires. Weapon n from 1 to 5 uses ammo counter n-1, and weapon 0 fires
     * nothing. It starts at 4 and drops to 0 when the current weapon's ammo runs out.
     */
    byte weapon = 4;
    
    /**
     * Set by the firing code: key 1 sets ready and clears busy, a special shot does the reverse,
     * and running out of ammo sets ready again.
     */
    boolean ready = true;
    boolean busy = false;

    /** Thread that runs the repaint loop. */
    Thread thread;
    /**
     * Wraps itself in a separate Thread, which start launches so that run executes there.
     * (byte)0xFF is -1, which matches no case in handleKey, so every key is ignored until state
     * holds a listed value.
     */
    public GameThread() {
        thread = new Thread(this);
        state = (byte) 0xFF;
    }


    ShooterCanvas canvas = null;
    /**
     * Must be called before start, because run reads canvas on its first pass; a null canvas
     * throws there, and the catch in run then ends the thread.
     */
    public void setCanvas(ShooterCanvas canvas) {
        this.canvas = canvas;
    }


    /**
     * Overrides Thread.start so that the inner thread is started rather than this object; both run
     * the same run method.
     */
    public void start(){
        if (thread == null) {
            thread = new Thread(this);
        }
        thread.start();
    }

    /**
     * Polls without end; only a pending repaint makes it sleep. Any exception, such as an
     * interrupt during the sleep or a null canvas, leaves the loop and ends the thread, and with
     * it all repaints driven from here.
     */
    public void run() {

        try {
            for (;;) {

                if (canvas.repaintPending) {

                    // Repaint after a short pause whenever the canvas asks for it.
                    Thread.sleep( 70 );
                    // Clearing the flag before repaint means a request raised while the paint is
                    // queued survives and is handled on a later pass.
                    canvas.repaintPending = false;
                    System.gc();
                    canvas.repaint();
                    System.gc();

                }

            }

        } catch (Exception ex) {
            return;
        }
    }

    /**
     * Sleep for awhile.
     * @param time  The sleep time in milliseconds
     */
    protected void delay(int time) {

        try {
            thread.sleep(time);
        } catch (Exception e) {
        }
    }
    
    /**
     * Used by the pause menu's quit entry. These fields are set after canvas.resetGame, so these
     * values win over anything it assigns to them, and the background images are dropped so they
     * can be collected.
     */
    private void resetGame()
    {
        canvas.resetGame();
        canvas.lives = 10;
        canvas.stage = 1;
        canvas.points = 0;
        canvas.backImage1 = null;
        canvas.backImage2 = null;
    }
    
    /** Handles a key pressed event by moving to the next state.
     *
     * @param      keyCode    the keycode.
     */
    protected void handleKey(int keyCode) {

      // One state's branch runs per key; it acts on keyCode and may assign a new state, and
      // unlisted keys fall to a default that changes nothing.
      System.gc();
      switch (state) {        
	      
            // mainSelection indexes six entries, 0 to 5. The prev and next keys wrap at both ends,
            // and the left soft key opens the selected entry.
            case STATE_MENU:				
				int index = canvas.mainSelection;
                switch (keyCode) {

                    case KEY_SOFT_LEFT:						
                      switch( index ) {

                          case 0:
                            // Dropping the menu buffer and its Graphics lets that memory be
                            // reclaimed before the next screen is drawn.
                            canvas.menuBuffer = null;
                            canvas.menuGraphics = null;
                            state = STATE_PLAY;
                            break;
                          case 1:
                            canvas.menuBuffer = null;
			                      canvas.menuGraphics = null;
			                      state = STATE_OPTIONS;
			                      break;
                          case 2:
                            canvas.menuGraphics = null;
                            canvas.menuBuffer = null;
                            System.gc();
                            // Recording STATE_MENU here makes help, and controls below, return to
                            // the main menu even after an earlier visit from the pause menu.
                            prevState = STATE_MENU;
                            state = STATE_HELP;
                            break;
                          case 3:
                            canvas.menuGraphics = null;
                            canvas.menuBuffer = null;
                            System.gc();
                            prevState = STATE_MENU;
														state = STATE_KEYS;
                            break;
													case 4:
							              // Only the screen changes here; the menu buffer is kept,
							              // unlike in the other entries.
							              state = STATE_SUBMIT_SCORE;
							              break;
													case 5:
                            // Ends the application through MIDletFrame's static exit.
                            MIDletFrame.exit();
                            break;
													default:
                            break;
			                    }
                      break;
                                        
                    case KEY_NEXT:
                        // Example: from entry 5, next goes to 0; from 0, prev goes to 5.
                        if ( index == 5 ) {
                          canvas.mainSelection = 0;
                        } else {
                          index++;
                          canvas.mainSelection = index;
                        }                        
			              break;
                    case KEY_PREV:
                        if ( index == 0 ) {
                          canvas.mainSelection = 5;
                        } else {
                          index--;
                          canvas.mainSelection = index;                          
                        }                  
                        break;
                      default:
                        break;                            
                 }
                 break;

            // Two rows sit at cursor Y 10 (music) and 30 (vibration), and the step of 20 with the
            // wrap checks keeps the cursor on one of them. Example: at 30, next gives 50, which is
            // over 30, so it wraps to 10.
            case STATE_OPTIONS:
		  // The buffer is cleared on every key while options are shown.
		  canvas.menuBuffer = null;
                  canvas.menuGraphics = null;
                  System.gc();
                  
                  switch( keyCode ) {
                      case KEY_NEXT:
                        canvas.optionsCursorY += 20;
                        if ( canvas.optionsCursorY > 30 ) {
                          canvas.optionsCursorY = 10;
                        }
                        break;
                        
                    case KEY_PREV:
                        canvas.optionsCursorY -= 20;
                        if ( canvas.optionsCursorY < 10 ) {
                          canvas.optionsCursorY = 30;
                        }
                        break;                          
                     default:
                         break;
                  }    
                  
                  // The cursor row picks which of the two settings the keys toggle, keep or revert
                  if ( canvas.optionsCursorY == 10 ) {
                      if ( keyCode == KEY_LEFT || keyCode == KEY_RIGHT ) {
                        canvas.musicOn = !canvas.musicOn;
                        state = STATE_OPTIONS;
                      }
                      if ( keyCode == KEY_SOFT_LEFT ) {
                        // The left soft key keeps the toggled value by copying it to the saved
                        // copy. The right soft key restores the saved copy, undoing any toggles
                        // made since.
                        canvas.savedMusicOn = canvas.musicOn;
                        state = STATE_MENU;
                      }
                      if ( keyCode == KEY_SOFT_RIGHT ) {
                        state = STATE_MENU;
                        canvas.musicOn = canvas.savedMusicOn;
                      }
                  } else {
                      if ( keyCode == KEY_LEFT || keyCode == KEY_RIGHT ) {
                        canvas.vibrateOn = !canvas.vibrateOn;
                        state = STATE_OPTIONS;
                      }
                      if ( keyCode == KEY_SOFT_LEFT ) {
                        canvas.savedVibrateOn = canvas.vibrateOn;
                        state = STATE_MENU;
                      }
                      if ( keyCode == KEY_SOFT_RIGHT ) {
                        state = STATE_MENU;
                        canvas.vibrateOn = canvas.savedVibrateOn;
                      }
                  }
                  
                  // Runs after every options key, so music is started or stopped to match musicOn
                  // even when only the cursor moved.
                  if ( canvas.musicOn ) {
                      canvas.startMusic();
                      break;
                  }
                  canvas.stopMusic();
                 break;
          
            // The loading screen ignores keys.
            case STATE_LOAD:				        
				System.gc();
                break;
						 
				case STATE_PAUSE:
					 // Any key resumes only once pauseTicks reaches 3, and earlier presses leave
					 // the game paused. Resetting it to 0 means the next pause again needs three
					 // ticks.
					 if ( canvas.pauseTicks >= 3 ) {
					    canvas.pauseTicks = 0;
						state = STATE_PLAY;
					 }
					 break;
				
            case STATE_PAUSE_MENU:
                // Set on every key here, so the screens opened from this menu return to it; it
                // stays STATE_PAUSE_MENU until the main menu sets prevState again.
                prevState = STATE_PAUSE_MENU;	
		int pauseSelection = canvas.pauseSelection;
                // pauseSelection covers entries 0 to 2 and wraps like the main menu.
                switch (keyCode) {                    
                    // The right soft key resumes play from any of the three entries.
                    case KEY_SOFT_RIGHT:
					  switch( pauseSelection ) {
					    case 0:
					    case 1:
					    case 2:
					      state = STATE_PLAY;
					      break;
					    default:
					      break;
					  }
					  break;
                    case KEY_NEXT:
					  if ( pauseSelection == 2 ) {
					    canvas.pauseSelection = 0;
					  } else {
					    pauseSelection++;
						canvas.pauseSelection = pauseSelection;
					  }
					  break;
                    case KEY_PREV:
					  if ( pauseSelection == 0 ) {
					    canvas.pauseSelection = 2;
					  } else {
					    pauseSelection--;
						canvas.pauseSelection = pauseSelection;
					  }
					  break;
					// The left soft key and key 5 open the selected entry: 0 resumes, 1 shows
					// controls, and 2 resets the game and returns to the main menu.
					case KEY_SOFT_LEFT:
					case Canvas.KEY_NUM5:						
						switch( pauseSelection ) {
						    case 0:
							  state = STATE_PLAY;
							  break;
							case 1:
							  state = STATE_KEYS;
							  break;
							case 2:
                              // resetGame runs before the state change, so the main menu is
                              // reached with fresh lives, stage and points.
                              resetGame(); 
                              System.gc();
							  state = STATE_MENU;
							  break;
							default:
							  break;
						}
					  break;
				    default:
				          break;
				}
			    break;
           
           case STATE_SUBMIT_SCORE:
                 // Either soft key leaves the score screen; other keys are ignored.
                 switch (keyCode) {
				   case KEY_SOFT_RIGHT:
                   case KEY_SOFT_LEFT:
                           state = STATE_MENU;
					       break;
				   default:
                           break;
				}
                break;   		
                 
      case STATE_HELP:
                canvas.menuBuffer = null;
                canvas.menuGraphics = null;
                System.gc();
                // helpPage stays within 0 to 3: next stops at 3 and prev stops at 0, with no wrap.
                if ( keyCode == KEY_NEXT && canvas.helpPage < 3 ) {
                  canvas.helpPage++;                              
                  state = STATE_HELP;
                }
                if ( keyCode == KEY_PREV && canvas.helpPage > 0 ) {
                  canvas.helpPage--;
                  state = STATE_HELP;
                }
                  if ( keyCode == KEY_SOFT_LEFT || keyCode == KEY_SOFT_RIGHT ) {
                      // Reset so that help opens at the first page next time.
                      canvas.helpPage = 0;
                      if ( prevState == STATE_PAUSE_MENU )
                        state = STATE_PAUSE_MENU;
                      else
                        state = STATE_MENU;
                  }
				break;
        
	    case STATE_PLAY:

                  switch( keyCode ) {
                      case KEY_SOFT_RIGHT:
                          state = STATE_PAUSE_MENU;
                          break;
                      // Moving up or down also re-arms both fire keys, so the next press of key 1
                      // or 4 can fire at once.
                      case KEY_DOWN:
                          
                          canvas.fireArmed = true;
                          canvas.specialArmed = true;

                          // Counts the turrets still present; moving down is allowed only while at
                          // least one exists.
                          int tCount = 0;
                          for ( int i=0; i<canvas.turrets.length; i++ ) {
                            if ( canvas.turrets[ i ] != null ) {
                              tCount++;
                            }
                          }
                          if ( canvas.player != null && tCount != 0 ) {
                            // Down moves 4 units but never past groundY - playerHeight. Example:
                            // with groundY 100, playerHeight 20 and dy 78, 78 + 4 + 20 = 102 >
                            // 100, so dy is set to 80. dy is a byte, so the cast keeps only the
                            // low 8 bits and the limit must lie in -128 to 127.
                            if ( canvas.player.dy + 4 + canvas.playerHeight <= canvas.groundY ) {
                            canvas.player.dy += 4;
                            } else {
                              canvas.player.dy = (byte) (canvas.groundY - canvas.playerHeight);                                
                            }
                          }
                          break;
                      case KEY_UP:
                          canvas.fireArmed = true;
                          canvas.specialArmed = true;

                          tCount = 0;
                          for ( int i=0; i<canvas.turrets.length; i++ ) {
                            if ( canvas.turrets[ i ] != null ) {
                              tCount++;
                            }
                          }
                          if ( canvas.player != null  ) {
                            // Unlike down, up works with no turrets. The top limit is groundY -
                            // tCount*18, minus 8 after a fortress hit or minus 11 before, so each
                            // turret raises it by 18. Example: with groundY 100, two turrets and
                            // no hit, the limit is 53, so from dy 55 the step to 51 is refused and
                            // dy becomes 53.
                            if ( ( canvas.player.dy - 4  >= canvas.groundY - tCount*18 - 8 && canvas.fortressHit ) || ( canvas.player.dy - 4  >= canvas.groundY - tCount*18 - 11 && !canvas.fortressHit ) ) {
                              canvas.player.dy -= 4;
                            } else {
                              if ( canvas.fortressHit ) {
                                canvas.player.dy = (byte)(canvas.groundY - tCount*18 - 8);                                
                              } else {
                                canvas.player.dy = (byte)(canvas.groundY - tCount*18 - 11);
                              }
                            }
                          }
                          break;
                     case KEY_POUND:
                          // The pause state then needs its tick count before a key resumes play.
                          state = STATE_PAUSE;
			  break;
                                                                                       
                     case Canvas.KEY_NUM1:                        
                          // Key 1 fires the small shot only while fireArmed is set and no stage
                          // text is showing.
                          if ( canvas.fireArmed && !canvas.stageTextVisible ) {
                            canvas.fireHeld = true;
                            canvas.fireHoldTicks = 0;   
                            canvas.lastFireMillis = System.currentTimeMillis();                                      
                            canvas.fireArmed = false;                        
                            // A shot is made only while targets exist and not all are destroyed,
                            // but the key was disarmed above even when no shot follows.
                            if ( canvas.destroyedCount != canvas.targetCount && canvas.targetCount != 0 ) {						   
                              if ( shot == null ) {
                                shot = new Shot();
                              }
                              if ( canvas.player != null ) {    
                                ready = true;
                                busy = false;

                                // The shot starts one small-shot width left of the player's dx and
                                // 9 below dy; kind 0 marks the small shot.
                                shot.x = canvas.player.dx - canvas.smallShotWidth;
                                shot.y = canvas.player.dy + 9;
                                  shot.kind = 0;
                                  shot.width = 16;
                                  shot.height = 0;
                                  shot.speed = 1 ;
                                  // A copy is queued because shot is reused by every later shot.
                                  canvas.playerShots.addElement( new Shot( shot ) );	
                                  // player.dirty is set only for this shot and the weapon 2 shot.
                                  canvas.player.dirty = true;
                                  System.gc();
                              }
                            }
                          }
                          // lastFireMillis was just reset by a shot, so re-arming happens only on a
                          // later press at least 300 ms on, once fireHoldTicks reaches 3.
                          if ( System.currentTimeMillis() - canvas.lastFireMillis > 300 ) {
                            if ( canvas.fireHoldTicks >= 3 ) {
                              canvas.fireHeld = false;
                              canvas.fireArmed = true;
                            }
                          }
                          break;
                        case Canvas.KEY_NUM4:
                            // Same arming rule as key 1, using specialArmed and the special
                            // counters.
                            if ( canvas.specialArmed && !canvas.stageTextVisible ) {
                                canvas.specialHeld = true;
                                canvas.specialHoldTicks = 0;
                                canvas.lastSpecialMillis = System.currentTimeMillis();
                                canvas.specialArmed = false;
                                if ( canvas.destroyedCount != canvas.targetCount && canvas.targetCount != 0 ) {
                                  
                                  // For each weapon from 1 to 5, a press while its counter is
                                  // below its maximum queues a shot and raises the counter. A
                                  // press once the counter reaches the maximum fires nothing,
                                  // resets the counter to 0 and drops weapon to 0, after which key
                                  // 4 fires nothing.
                                  switch ( weapon ) {
                                  // Weapon 0 fires nothing, though the key has still been disarmed
                                  // above.
                                  case 0:                                                                             
                                    break;                                      
                                  case 1:
                                    if ( shot == null ) {
                                      shot = new Shot();
                                    }
                                    if ( canvas.player != null ) {
                                     if ( canvas.ammo0Used < canvas.ammoMax0 ) {
                                      ready = false;
                                      busy = true;
                                      
                                      shot.x = canvas.player.dx - canvas.mediumShotWidth;
                                      shot.y = canvas.player.dy + canvas.mediumShotHeight/2;
                                      shot.kind = 1;
                                      shot.width = 4;
                                      shot.height = 4;
                                      shot.speed = 1;
                                      shot.frames = 0; 
                                      canvas.playerShots.addElement( new Shot( shot ) );
                                      canvas.ammo0Used++;
                                      System.gc();
                                    } else {
                                      weapon = 0;
                                      canvas.ammo0Used = 0;
                                      ready = true;
                                    }
                                   }
                                   break;
                                 case 2:
                                   if ( shot == null ) {
                                     shot = new Shot();
                                   }
                                   if ( canvas.player != null ) {
                                     if ( canvas.ammo1Used < canvas.ammoMax1 ) {
                                       ready = false;
                                       busy = true;
                                      
                                       // Example: with player dx 100 and bigShotWidth 20, the shot
                                       // starts at x 71.
                                       shot.x = canvas.player.dx - canvas.bigShotWidth - 9;
                                       shot.y = canvas.player.dy + 8;
                                       shot.kind = 2;
                                       shot.width = 8;
                                       shot.height = 0;
                                       shot.speed = 5;
                                       canvas.playerShots.addElement( new Shot( shot ) );	
                                       canvas.player.dirty = true;
                                      
                                       canvas.ammo1Used++;
                                     } else {
                                       weapon = 0;
                                       canvas.ammo1Used = 0;
                                       ready = true;
                                     }
                                   }
                                   break;
                                 case 3:
                                   if ( shot == null ) {
                                     shot = new Shot();
                                   }
                                   if ( canvas.player != null ) {
                                     if ( canvas.ammo2Used < canvas.ammoMax2 ) {
                                       ready = false;
                                       busy = true;
                                      
                                       shot.x = canvas.player.dx - 14;
                                       // Starts half the player's height below dy.
                                       shot.y = canvas.player.dy + canvas.playerHeight / 2;
                                       shot.kind = 3;
                                       shot.width = 24;
                                       shot.height = 0;
                                       shot.speed = 1;											
                                       canvas.playerShots.addElement( new Shot( shot ) );	
                                      
                                       canvas.ammo2Used++;
                                     } else {
                                       weapon = 0;
                                       canvas.ammo2Used = 0;
                                       ready = true;
                                     }
                                   }
                                   break;
                                 case 4:
                                   if ( shot == null ) {
                                     shot = new Shot();
                                   }
                                   if ( canvas.player != null ) {
                                     if ( canvas.ammo3Used < canvas.ammoMax3 ) {
                                       ready = false;
                                       busy = true;
                                      
                                       shot.x = canvas.player.dx + 2;
                                       // Starts maxHeight above the player and moves at speed 10,
                                       // the fastest of these shots.
                                       shot.y = canvas.player.dy - canvas.maxHeight;
                                       shot.kind = 4;
                                       shot.width = 0;
                                       shot.height = 4;
                                       shot.speed = 10;											
                                       canvas.playerShots.addElement( new Shot( shot ) );
                                       // Re-arming at once lets weapon 4 fire on every press,
                                       // skipping the hold and 300 ms wait until its ammo runs
                                       // out. Example: with ammoMax3 of 3, three presses fire, and
                                       // the fourth resets the counter and switches to weapon 0.
                                       canvas.specialArmed = true;
                                      
                                       canvas.ammo3Used++;
                                     } else {
                                       canvas.ammo3Used = 0;
                                       weapon = 0;
                                       ready = true;
                                     }
                                   }
                                   break;
                                 case 5:
                                   if ( shot == null ) {
                                     shot = new Shot();
                                   }
                                   if ( canvas.player != null ) {
                                     if ( canvas.ammo4Used < canvas.ammoMax4 ) {
                                       ready = false;
                                       busy = true;
                                      
                                       shot.x = canvas.player.dx - 9;
                                       shot.y = canvas.player.dy;
                                       shot.kind = 5;
                                       shot.width = 3;
                                       shot.height = 3;
                                       shot.speed = 2;
                                       canvas.playerShots.addElement( new Shot( shot ) );	
                                       canvas.ammo4Used++;
                                     } else {
                                       weapon = 0;
                                       canvas.ammo4Used = 0;
                                       ready = true;
                                     }
                                   }
                                   break;
                                 default:
                                   break;
                                }
                              }
                            }
                            // As with key 1, re-arming needs a later press at least 300 ms after
                            // the shot and specialHoldTicks of at least 3.
                            if ( System.currentTimeMillis() - canvas.lastSpecialMillis > 300 ) {
                              if ( canvas.specialHoldTicks >= 3 ) {			  
                                canvas.specialArmed = true;
                                canvas.specialHeld = false;
                              }
                            }
                            break;                                                                                                                  

                        default:
                          break;
                    } // end key action
              break;	  

            // Key 1 goes on to prepare again, key 2 returns to the main menu, and other keys are
            // ignored.
            case STATE_FORTRESS_LOST:
                if ( keyCode == Canvas.KEY_NUM1 ) {
                    state = STATE_PREPARE;
                }
                if ( keyCode == Canvas.KEY_NUM2 ) {
                    System.gc();
                    state = STATE_MENU;
                }
                break;

            // Any key leaves the game-over screen for the main menu.
            case STATE_GAME_OVER:
                System.gc();
                state = STATE_MENU;
                break;

            // Any key moves on to preparing the next stage.
            case STATE_STAGE_CLEAR:
                state = STATE_PREPARE;
                break;

            // Only the soft keys leave the controls screen, returning to whichever menu opened it.
            case STATE_KEYS:
                canvas.menuBuffer = null;
                canvas.menuGraphics = null;
                System.gc();
                if ( keyCode == KEY_SOFT_LEFT || keyCode == KEY_SOFT_RIGHT ) {
                    if ( prevState == STATE_PAUSE_MENU )
                      state = STATE_PAUSE_MENU;
                    else
                      state = STATE_MENU;
                }
                break;
            default:
		break;
	 }	        
         
    }
} // end of class GameThread
