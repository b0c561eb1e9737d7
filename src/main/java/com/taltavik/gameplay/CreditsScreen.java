/*
 * Shows credits that scroll over a centred background image, with a back button. The constructor
 * loads the static fonts of HeaderBlock and TextLine, builds a tree of headers and lines, and lays
 * it out. Each update moves the tree by a speed plus the latest drag and lays it out again, and
 * paint draws it. Keys change the speed; the back button or a pause leaves for screen 202, and
 * dispose clears the shared fonts.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameManager;
import com.taltavik.core.Screen;
import com.taltavik.core.SpriteFont;
import com.taltavik.core.Vector3;
import com.taltavik.platform.Image;

import java.io.IOException;

public class CreditsScreen extends Screen {

    /**
     * First top of the credits, at 70% of the screen height; it is used only for the first pass,
     * since after a wrap the text restarts from the full screen height.
     */
    public static final float startOffset = GameManager.screenHeight * .7F;
    /**
     * Change of y between the last two drag events. It is added on every update until a press, a
     * release or an edge drag sets it to zero.
     */
    private float dragVelocity;
    private float lastTouchY;
    private LayoutNode content;

    private Image backButton, livingRoomImage;
    private Vector3 backButtonPosition;
    private float scrollSpeed;
    float scrollY;

    public CreditsScreen() {
        this.id = 203;
        this.scrollSpeed = 1.0F;
        this.scrollY = startOffset;
        // Fonts must be set before buildCredits, because its layout call reads each class's line
        // height from the shared font.
        loadFonts();
        buildCredits();
        loadImages();
    }

    private void loadFonts() {
        try {
            HeaderBlock.setFonts(new SpriteFont("fonts/scoreFont"), 10);
            TextLine.setFonts(new SpriteFont("fonts/orangeFont"), 5);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    private void buildCredits() {
        LayoutNode name = new HeaderBlock("Talking Parrot Coco");
        name.addChild(new TextLine("Version 1"));
        LayoutNode cr = copyrightBlock();
        LayoutNode credits = creditsBlock();

        LayoutNode social = new HeaderBlock("LIKE US ON FACEBOOK");
        social.addChild(new TextLine("facebook.example/ExampleStudio"));

        // Headers with empty text draw nothing visible but still take one header line and gap, so
        // they act as vertical spacers.
        content = new HeaderBlock("");
        content.addChild(name);
        content.addChild(cr);
        content.addChild(new HeaderBlock(""));
        content.addChild(credits);
        content.addChild(new HeaderBlock(""));
        content.addChild(social);
        content.addChild(new HeaderBlock(""));
        content.addChild(new HeaderBlock("THANKS FOR PLAYING!!"));

        content.layout((int) (this.scrollY));
    }

    public void onShow() {
    }

    public void update() {
        // Example: at speed 1 with a drag of +6, a top of 500 becomes 505; with no drag it becomes
        // 499.
        this.scrollY += -this.scrollSpeed;
        this.scrollY += this.dragVelocity * 1.0F;
        this.content.layout(this.scrollY);

        // getY is the bottom edge of the whole tree, so the wrap happens only once the last line's
        // bottom reaches a negative y.
        if (this.content.getY() < 0.0F) {
            this.scrollY = GameManager.screenHeight;
        }
    }

    public void paint(PolygonSpriteBatch batch, float delta) {
        Image.draw(batch, livingRoomImage, (GameManager.screenWidth / 2) - livingRoomImage.getWidth() / 2, (GameManager.screenHeight / 2) - livingRoomImage.getHeight() / 2);
        this.content.render(batch);
        Image.draw(batch, backButton, (int) (this.backButtonPosition.x), (int) (this.backButtonPosition.y));
    }

    public void render(PolygonSpriteBatch batch) {
    }

    public void keyPressed(int keyCode) {
        // Key 114 or 105 doubles the speed, 115 negates and doubles it so the text scrolls the
        // other way, and 101 leaves for the menu. Example from speed 1: 114 gives 2, and again 4;
        // 115 gives -2.
        if (keyCode != 114 && keyCode != 105) {
            if (keyCode != 115 && keyCode != 105) {
                if (keyCode == 101) {
                    goToMenu();
                }
            } else {
                this.scrollSpeed = (-this.scrollSpeed * 2.0F);
            }
        } else {
            this.scrollSpeed *= 2.0F;
        }
    }

    public void keyReleased(int keyCode) {
        // Releasing any of these keys restores the speed of 1, undoing any doubling or reversal.
        if (keyCode == 114 || keyCode == 115 || keyCode == 105 || keyCode == 111) {
            this.scrollSpeed = 1.0F;
        }
    }

    public void pointerPressed(int pointer, int x, int y) {
        // The hit area is the button widened by 8 pixels on every side: for a 64-wide button at x
        // 0, x from -7 to 71 is accepted.
        if (x > this.backButtonPosition.x - 8.0F && x < this.backButtonPosition.x + this.backButton.getWidth() + 8.0F && y > this.backButtonPosition.y - 8.0F && y < this.backButtonPosition.y + this.backButton.getHeight() + 8.0F) {
            goToMenu();
        } else {
            this.lastTouchY = y;
            this.dragVelocity = 0.0F;
        }
    }

    public void pointerReleased(int pointer, int x, int y) {
        dragVelocity = 0.0F;
    }

    public void pointerDragged(int pointer, int x, int y) {
        // Example: moving from y 300 to 310 gives a velocity of 10, which update adds every frame
        // until the next event.
        this.dragVelocity = (y - this.lastTouchY);
        this.lastTouchY = y;

        // Dragging into the outer tenth of the screen on any side ends the drag, as a release
        // would.
        if (isInTouchEdge(x, y)) {
            pointerReleased(pointer, x, y);
        }
    }

    public void pause() {
        goToMenu();
    }

    public void resume() {
    }

    public void onHide() {
    }

    public void dispose() {
        // The fonts are static, so this clears them for every HeaderBlock and TextLine; a new
        // CreditsScreen loads them again in its constructor.
        HeaderBlock.clearFonts();
        TextLine.clearFonts();
        livingRoomImage = null;
        backButton = null;
    }

    public void onMouseMove(int x, int y) {
    }

    public void onMouseClick(int x, int y) {
    }

    private boolean isInTouchEdge(int x, int y) {
        return y < GameManager.screenHeight * .1F || y > GameManager.screenHeight * .9F || x < GameManager.screenWidth * .1F || x > GameManager.screenWidth * .9F;
    }

    private LayoutNode disclaimerBlock() {


        LayoutNode disclaimer = new HeaderBlock("Disclaimer");
        disclaimer.addChild(new TextLine("This software is provided"));
        disclaimer.addChild(new TextLine("without warranty of any"));
        disclaimer.addChild(new TextLine("kind. Developer will not "));
        disclaimer.addChild(new TextLine("be liable to any damages "));
        disclaimer.addChild(new TextLine("or loss relating to your " ));
        disclaimer.addChild(new TextLine("use of this software"));
        disclaimer.addChild(new TextLine("Visit www.studio.example"));
        disclaimer.addChild(new TextLine("for more details"));

        return disclaimer;
    }

    private LayoutNode privacyBlock() {
        LayoutNode privacy = new HeaderBlock("Privacy Policy");
        privacy.addChild(new TextLine("www.studio.example/privacy"));

        return privacy;
    }

    private LayoutNode creditsBlock() {
        LayoutNode TL = new HeaderBlock("Project Lead");
        TL.addChild(new TextLine("Alex Carter"));

        LayoutNode GD = new HeaderBlock("Game Designer");
        GD.addChild(new TextLine("Sam Rivera"));

        LayoutNode Programmer = new HeaderBlock("Programmers");
        Programmer.addChild(new TextLine("Alex Carter"));
        Programmer.addChild(new TextLine("Jordan Lee"));

        LayoutNode Artists = new HeaderBlock("Artists");
        Artists.addChild(new TextLine("Casey Morgan"));

        HeaderBlock Tester = new HeaderBlock("Quality Assurance");
        Tester.addChild(new TextLine("Riley Brooks"));


        LayoutNode credits = new HeaderBlock("CREDITS");
        credits.addChild(new HeaderBlock(""));
        credits.addChild(TL);
        credits.addChild(GD);
        credits.addChild(Programmer);
        credits.addChild(Artists);
        credits.addChild(Tester);

        return credits;
    }

    private LayoutNode copyrightBlock() {
        HeaderBlock copyright = new HeaderBlock("Copyright 2017");
        HeaderBlock developer = new HeaderBlock("Example Studio");
        LayoutNode info = new HeaderBlock("Info and Support");
        info.addChild(new TextLine("www.studio.example"));
        info.addChild(new TextLine("support@studio.example"));
        LayoutNode di = disclaimerBlock();
        LayoutNode PP = privacyBlock();

        LayoutNode cr = new HeaderBlock("");
        cr.addChild(copyright);
        cr.addChild(new HeaderBlock(""));
        cr.addChild(developer);
        cr.addChild(new HeaderBlock(""));
        cr.addChild(info);
        cr.addChild(new HeaderBlock(""));
        cr.addChild(di);
        cr.addChild(new HeaderBlock(""));
        cr.addChild(PP);

        return cr;
    }

    private void loadImages() {
        this.backButton = new Image("images/menuButtons/back.png");
        this.livingRoomImage = new Image("images/Living_Room.png");
        this.backButtonPosition = new Vector3();
        this.backButtonPosition.x = 0.0F;
        // Puts the button at x 0, with its y at the screen height minus the button height, so the
        // image ends flush with that edge.
        this.backButtonPosition.y = GameManager.screenHeight - this.backButton.getHeight();
    }

    private void goToMenu() {
        // Screen id 202 is the id that changeView maps to a new MainMenu; changeView disposes this
        // screen first.
        ScreenManager.changeView(202);
    }
}
