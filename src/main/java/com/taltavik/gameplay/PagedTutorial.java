/*
 * Shows tutorial pages loaded from temp/<page>.png and slides them sideways when the page changes.
 * goBack and goForward change currentPage, load its image, copy the current positions into
 * targetPositions and raise a movement flag. Each update then moves every page one slideStep
 * toward its target, offset by one screen width, until the last page arrives; the other page
 * images are then dropped. Going before page 1 or past the last page switches to view 200 + 2. A
 * Clock timer started in the constructor is stopped in dispose.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameManager;
import com.taltavik.core.Screen;
import com.taltavik.core.Vector3;
import com.taltavik.platform.Clock;
import com.taltavik.platform.Image;
import com.taltavik.platform.Log2;

public class PagedTutorial extends Screen {
    int currentPage = 1;
    /**
     * Pixels moved per update, 4% of screen width. On a 1280-pixel screen that is 51, so a full
     * 1280-pixel slide takes 26 updates, with the last step clamped.
     */
    private static final int slideStep = (int) (GameManager.screenWidth * 0.04);

    private Image[] pageImages;
    private Vector3[] pagePositions;
    private Vector3[] targetPositions;
    private Image backButton;
    private Vector3 backPosition;
    private Image forwardButton;
    private Vector3 forwardPosition;
    private boolean movingBack;
    private boolean movingForward;

    public PagedTutorial() {
        id = 204;
        // initPages must run before initPositions, because initPositions reads the button images'
        // sizes.
        initPages();
        initPositions();
        Clock.startTimer();
    }

    public void animate(float timePassedInMilliSeconds) {
        if (this.movingForward) {
            // Moving forward slides pages toward negative x; moving back slides them toward
            // positive x.
            this.slideBy(-1);
        } else if (this.movingBack) {
            this.slideBy(1);
        }
        this.cursor.update();
    }

    public void renderPager(PolygonSpriteBatch g) {
        renderBackground(g);
        this.cursor.render(g);
    }

    public void renderBackground(PolygonSpriteBatch g) {
        for (int i = 0; i < this.pageImages.length; i++) {
            if (this.pageImages[i] != null) {
                Image.draw(g, this.pageImages[i], this.pagePositions[i].x, this.pagePositions[i].y);
            }
        }
        Image.draw(g, this.backButton, this.backPosition.x, this.backPosition.y);
        // The forward button is drawn only while a later slot exists; with the one-slot pageImages
        // array and currentPage 1, it is not drawn.
        if (this.currentPage < this.pageImages.length)
            Image.draw(g, this.forwardButton, this.forwardPosition.x, this.forwardPosition.y);
    }




    @Override
    public void keyPressed(int key) {
        Log2.log("keyid pressed: " + key);
        this.cursor.keyPressed(key);
        // Without touch input, these keys act as clicks at the cursor position
        if ((key == 103 || key == 102 || key == 108) && !GameScene.touchEnabled) {
            Log2.log("keyid: " + key);
            if (cursor.position != null) {
                Log2.log("keyid clicked: " + key);
                // The press goes to pointerDragged, which is empty; the button test happens when
                // the key is released.
                pointerDragged(key, (int) cursor.position.x, (int) cursor.position.y);
            }
        } else {
            // Key 102 is also in the click set above, so it reaches goForward here only while
            // touch is enabled.
            if (key == 101) {
                goBack();
            } else if (key == 102) {
                goForward();
            }
        }
    }

    @Override
    public void keyReleased(int key) {
        this.cursor.keyReleased(key);
        Log2.log("key released: " + key);
        if ((key == 103 || key == 102 || key == 108) && !GameScene.touchEnabled) {
            Log2.log("key released1");
            if (cursor.position != null) {
                Log2.log("key released2");
                // Routing the release to pointerPressed tests the cursor position against the
                // buttons, so the click takes effect when the key goes up.
                pointerPressed(key, (int) cursor.position.x, (int) cursor.position.y);
            }
        }
    }

    @Override
    public void pointerPressed(int pointerId, int x, int y) {
        if (isPointInside(x, y, this.backButton, this.backPosition.x, this.backPosition.y)) {
            goBack();
        } else if (isPointInside(x, y, this.forwardButton, this.forwardPosition.x, this.forwardPosition.y)) {
        }
    }

    @Override
    public void pointerDragged(int pointerId, int x, int y) {
    }

    @Override
    public void pointerReleased(int pointerId, int x, int y) {
    }

    @Override
    public void resume() {
        // Resuming steps back one page; from page 1 this leaves for view 200 + 2.
        goBack();
    }

    @Override
    public void onUserSelection(int userAction, int no) {
    }

    @Override
    public void onBackKey() {
    }

    public void onExit() {
    }

    @Override
    public void dispose() {
        Clock.stopTimer();
        this.pageImages = null;
        this.pagePositions = null;
        this.targetPositions = null;
        this.backButton = null;
        this.backPosition = null;
        this.forwardButton = null;
        this.forwardPosition = null;
    }

    @Override
    public void update() {
        this.animate(1.0F);
    }

    @Override
    public void paint(PolygonSpriteBatch g, float alpha) {
        this.renderPager(g);
    }

    public void handleKeyAction(int keyAction, int keyCode) {
        if (keyAction == 118) {
            this.goForward();
        } else if (keyAction == 119) {
            this.goBack();
        }
    }

    private void initPages() {
        this.pageImages = new Image[1];
        loadPageImage(this.currentPage);
        this.backButton = new Image("images/buttons/back.png");
        this.forwardButton = new Image("images/buttons/forward.png");
    }

    private void releaseButtons() {
        this.backButton = null;
        this.forwardButton = null;
    }

    private void initPositions() {
        this.pagePositions = new Vector3[1];
        this.targetPositions = new Vector3[1];
        for (int i = 0; i < this.pagePositions.length; i++) {
            this.pagePositions[i] = new Vector3(GameManager.screenWidth * i, 0);
            this.targetPositions[i] = new Vector3(GameManager.screenWidth * i, 0);
        }
        this.backPosition = new Vector3(0, (int) (this.backButton.getHeight() * 2.0F));
        this.forwardPosition = new Vector3(GameManager.screenWidth - this.forwardButton.getWidth(), GameManager.screenHeight - this.forwardButton.getHeight());
    }

    private void syncTargets() {
        for (int i = 0; i < this.targetPositions.length; i++) {
            this.targetPositions[i].x = this.pagePositions[i].x;
        }
    }

    private void goBack() {
        // Page changes are ignored while a slide runs, so repeated input cannot stack slides.
        if ((!this.movingForward) && (!this.movingBack)) {
            this.currentPage -= 1;
            // The image is loaded before the range check; for page 0, loadPageImage skips the load
            // because the index is negative.
            loadPageImage(this.currentPage);
            if (this.currentPage < 1) {
                ScreenManager.changeView(200 + 2);
                releaseButtons();
            } else {
                syncTargets();
                this.movingBack = true;
            }
        }
    }

    private void goForward() {
        if ((!this.movingForward) && (!this.movingBack)) {
            // With pageImages sized 1, currentPage 1 fails this test, so going forward from page 1
            // leaves for view 200 + 2.
            if (this.currentPage < this.pageImages.length) {
                this.currentPage += 1;
                loadPageImage(this.currentPage);
                syncTargets();
                this.movingForward = true;
            } else {
                Log2.log(".............................................................................");
                ScreenManager.changeView(200 + 2);
                releaseButtons();
            }
        }
    }

    public static boolean isPointInside(float x, float y, Image image, float cX, float cY) {
        // Uses strict comparisons against a rectangle whose top-left corner is (cX, cY). With cX 0
        // and a width of 100, x values of 0 and 100 both miss.
        return (x > cX) && (y > cY) && (x < cX + image.getWidth()) && (y < cY + image.getHeight());
    }

    private void loadPageImage(int pageNumber) {
        // Page numbers start at 1, so page 1 loads temp/1.png into slot 0.
        int index = pageNumber - 1;
        if (index >= 0) {
            this.pageImages[index] = new Image("temp/" + pageNumber + ".png");
        }
    }

    private void slideBy(int direction) {
        for (int i = 0; i < this.pagePositions.length; i++) {
            // Each target is the page's position when the slide began plus one screen width in the
            // given direction; targetPositions stay fixed during the slide.
            this.pagePositions[i].x = ((int) moveTowards(this.pagePositions[i].x, this.targetPositions[i].x + GameManager.screenWidth * direction, slideStep));
            // Only the last page decides when the slide ends. When it lands, the flags clear, the
            // other pages are dropped and the targets are resynced, so the next slide starts from
            // the new positions.
            if (this.pagePositions[(this.pagePositions.length - 1)].x == this.targetPositions[(this.pagePositions.length - 1)].x + GameManager.screenWidth * direction) {
                this.movingForward = false;
                this.movingBack = false;
                discardOtherPages();
                syncTargets();
            }
        }
    }

    public static float moveTowards(float current, float target, float step) {
        // Steps toward target and clamps on overshoot: current 10, target 0 and step 4 give 6,
        // then 2, then 0. A step of 0 leaves current unchanged.
        if (current != target) {
            int dir;
            if (target < current) {
                dir = -1;
            } else {
                dir = 1;
            }
            current += dir * step;
            if (((dir == 1) && (current >= target)) || ((dir == -1) && (current <= target))) {
                current = target;
            }
        }
        return current;
    }

    private void discardOtherPages() {
        // Keeps only the current page's image and sets the rest to null, and renderBackground
        // skips null slots.
        int keptIndex = this.currentPage - 1;
        for (int i = 0; i < this.pageImages.length; i++) {
            if (i != keptIndex) {
                this.pageImages[i] = null;
            }
        }
    }
}
