/*
 * Runs a grid snake game inside one custom View, moved by a main-looper Handler that re-posts a
 * tick every 150 ms. The activity passes its lifecycle and key events to the view: onResume and
 * onPause start and stop the tick, and onKeyDown offers each key to handleKey first, so keys the
 * view does not consume, such as Back, keep their default handling. A key only sets the pending
 * direction, and step applies it on the next tick. step moves the head, grows or trims the tail,
 * and sets gameOver on a collision, which stops the tick until restart resets all game state.
 */
package ellanix.sideloadchannel4.Snake;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The Snake game started by the tile action "SSSnake". The D-pad steers, eating food grows the
 * snake, hitting a wall or itself ends the game with the score shown, and OK/Enter plays again.
 * Back closes the game.
 */
public class SnakeMainActivity extends Activity {

    /**
     * Created in onCreate, so the lifecycle and key callbacks below depend on onCreate having run
     * first.
     */
    private SnakeView snakeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        snakeView = new SnakeView(this);
        setContentView(snakeView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resume clears any pending tick before posting a new one, so the tick posted by the
        // constructor's restart and this one do not both run.
        snakeView.resume();
    }

    @Override
    protected void onPause() {
        // Stops the tick before pausing, so the game does not advance while the activity is not
        // shown.
        snakeView.pause();
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys the game does not consume, such as Back or non-OK keys after game over, go to the
        // default handling.
        if (snakeView.handleKey(keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    static class SnakeView extends View {
        /**
         * The board is 32 by 18 cells, and the drawing adds one extra row above it for the score.
         */
        static final int COLUMNS = 32;
        static final int ROWS = 18;
        static final int TICK_MS = 150;

        /**
         * Index 0 is the head. After restart the list always holds at least three cells.
         */
        final List<Point> snake = new ArrayList<Point>(); //head first
        Point food;
        /**
         * turn compares against this last applied move and not against nextDx/nextDy. Two quick
         * presses in one tick therefore still cannot reverse the snake: when heading right, Up and
         * then Left leaves Up pending.
         */
        int dx, dy; //direction of the last move
        int nextDx, nextDy; //direction for the next move
        int score;
        boolean gameOver;
        private final Random random = new Random();
        private final Paint paint = new Paint();
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Re-posts itself only while the game goes on, but invalidates every time, so the frame
         * that shows the game over text is also drawn.
         */
        private final Runnable tick = new Runnable() {
            public void run() {
                step();
                if (!gameOver) {
                    handler.postDelayed(this, TICK_MS);
                }
                invalidate();
            }
        };

        SnakeView(Context context) {
            super(context);
            setBackgroundColor(Color.BLACK);
            paint.setAntiAlias(true);
            restart();
        }

        /**
         * Puts the head at (16,9) and the body at (15,9) and (14,9), heading right. Removing the
         * callback first keeps at most one tick pending, even when this runs while a tick is
         * queued.
         */
        void restart() {
            snake.clear();
            for (int i = 0; i < 3; i++) {
                snake.add(new Point(COLUMNS / 2 - i, ROWS / 2));
            }
            dx = nextDx = 1;
            dy = nextDy = 0;
            score = 0;
            gameOver = false;
            placeFood();
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, TICK_MS);
            invalidate();
        }

        /**
         * Draws random cells until one is not on the snake. Point.equals compares coordinates, so
         * contains finds a matching cell.
         */
        void placeFood() {
            do {
                food = new Point(random.nextInt(COLUMNS), random.nextInt(ROWS));
            } while (snake.contains(food));
        }

        void step() {
            dx = nextDx;
            dy = nextDy;
            // The head moves by one cell in the direction just applied.
            Point head = new Point(snake.get(0).x + dx, snake.get(0).y + dy);
            boolean eating = head.equals(food);
            //Unless it grows, the tail moves away in this same step, so the head may enter its cell:
            List<Point> body = eating ? snake : snake.subList(0, snake.size() - 1);
            // The board edges and the body are checked before anything is changed, so a crash
            // leaves the snake as it was when drawn. Example: if the snake is not eating, a head
            // moving into the cell its tail is leaving is allowed, because the subList leaves out
            // the last cell.
            if (head.x < 0 || head.y < 0 || head.x >= COLUMNS || head.y >= ROWS || body.contains(head)) {
                gameOver = true;
                return;
            }
            // The head is added before the tail is removed. The subList view was only read before
            // this change.
            snake.add(0, head);
            if (eating) {
                score++;
                // Food is placed after the new head is in the list, so it cannot land on the head.
                placeFood();
            } else {
                snake.remove(snake.size() - 1);
            }
        }

        boolean handleKey(int keyCode) {
            // While the game is over, only the OK, Enter and numpad Enter keys are consumed, and
            // they start a new game.
            if (gameOver) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                    restart();
                    return true;
                }
                return false;
            }
            // Only the four D-pad directions are consumed while playing. Every other key returns
            // false.
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP: return turn(0, -1);
                case KeyEvent.KEYCODE_DPAD_DOWN: return turn(0, 1);
                case KeyEvent.KEYCODE_DPAD_LEFT: return turn(-1, 0);
                case KeyEvent.KEYCODE_DPAD_RIGHT: return turn(1, 0);
            }
            return false;
        }

        //The snake cannot turn straight back into itself:
        private boolean turn(int x, int y) {
            // A press that would reverse the last move is ignored. It still returns true, so the
            // key is consumed anyway.
            if (x != -dx || y != -dy) {
                nextDx = x;
                nextDy = y;
            }
            return true;
        }

        void pause() {
            handler.removeCallbacks(tick);
        }

        void resume() {
            // Does not restart the tick after a game over, so the final frame stays until OK is
            // pressed.
            handler.removeCallbacks(tick);
            if (!gameOver) {
                handler.postDelayed(tick, TICK_MS);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            //One cell row above the board holds the score:
            float cell = Math.min(getWidth() / (float) COLUMNS, getHeight() / (float) (ROWS + 1));
            float left = (getWidth() - cell * COLUMNS) / 2;
            float top = cell + (getHeight() - cell * (ROWS + 1)) / 2;

            paint.setColor(Color.rgb(40, 40, 40));
            // There are COLUMNS + 1 vertical lines and ROWS + 1 horizontal lines, so the outer
            // border is drawn too.
            for (int c = 0; c <= COLUMNS; c++) {
                canvas.drawLine(left + c * cell, top, left + c * cell, top + ROWS * cell, paint);
            }
            for (int r = 0; r <= ROWS; r++) {
                canvas.drawLine(left, top + r * cell, left + COLUMNS * cell, top + r * cell, paint);
            }

            paint.setColor(Color.RED);
            drawCell(canvas, food, left, top, cell);
            // The list is drawn from the tail to the head, so the lighter head is painted last.
            for (int i = snake.size() - 1; i >= 0; i--) {
                paint.setColor(i == 0 ? Color.rgb(150, 255, 150) : Color.rgb(0, 200, 0));
                drawCell(canvas, snake.get(i), left, top, cell);
            }

            paint.setColor(Color.WHITE);
            paint.setTextSize(cell * 0.8f);
            paint.setTextAlign(Paint.Align.LEFT);
            // The score baseline sits 0.2 cell above the board, inside the reserved row.
            canvas.drawText("Score: " + score, left, top - cell * 0.2f, paint);
            if (gameOver) {
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(cell * 1.5f);
                // The game over text is centred horizontally on the view and vertically on the
                // board, with the prompt 1.5 cells below it.
                canvas.drawText("Game over - Score: " + score, getWidth() / 2f, top + ROWS * cell / 2, paint);
                paint.setTextSize(cell * 0.8f);
                canvas.drawText("Press OK to play again", getWidth() / 2f, top + ROWS * cell / 2 + cell * 1.5f, paint);
            }
        }

        private void drawCell(Canvas canvas, Point p, float left, float top, float cell) {
            // Each cell is inset by 1 px on every side, so the grid lines stay visible between
            // filled cells.
            canvas.drawRect(left + p.x * cell + 1, top + p.y * cell + 1, left + (p.x + 1) * cell - 1, top + (p.y + 1) * cell - 1, paint);
        }
    }
}
