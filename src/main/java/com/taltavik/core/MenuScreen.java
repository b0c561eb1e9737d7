package com.taltavik.core;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.taltavik.gameplay.MainMenu;
import com.taltavik.platform.Image;
import com.taltavik.platform.ObjectList;
import com.taltavik.platform.Tracker;

/**
 * Panel centred on screen with a title, a question, one row of buttons and a close image. A button
 * tap starts that button's fade-out. The close image dismisses the menu and reports -111.
 */
public class MenuScreen extends Screen {

    protected MenuButton[] buttons;
    public String[] labels;
    public String[] ids;
    protected NinePatchDrawable panelBackground;
    protected NinePatchDrawable buttonBackground;
    protected NinePatchDrawable selectedBackground;
    protected Label titleLabel;
    protected Label subtitleLabel;
    Popup popup;
    int panelWidth;
    final int screenWidth = GameManager.screenWidth;
    final int screenHeight = GameManager.screenHeight;
    int panelHeight;
    final int buttonHeight = 40;
    final int buttonWidth = 70;
    final int rowSpacing = 50;
    final int columnSpacing = 50;
    final int labelGap = 35;
    final int bottomPadding = 30;
    final int topPadding = 30;
    final float scaleFactor = 0.85f;
    final int maxButtons = 8;

    final float hoverScale = 1.2f;
    final float pressScale = 1.0f;
    public GameObject closeButton;
    protected float fadeIn = 0f;
    protected float alpha = 0f;

    public MenuScreen(int id, String title, String question, String[] buttonLabels, String[] buttonId, boolean[] isSelected) {
        super();

        this.id = id;

        labels = buttonLabels;
        ids = buttonId;

        panelBackground = DialogBoxAssets.boxDrawable;
        buttonBackground = DialogBoxAssets.greenButtonDrawable;
        selectedBackground = DialogBoxAssets.buttonDrawable;

        panelWidth = Easing.clamp(screenWidth, screenHeight, DialogBoxAssets.scoreFont.getWidth(question) );

        titleLabel = new Label(DialogBoxAssets.scoreFont, panelWidth, title, 1, 1, 1.2f, 5, null, null);

        // scale question based on panel width
        subtitleLabel = new Label(DialogBoxAssets.scoreFont, (int) (panelWidth * scaleFactor), question, 1, 1, 1f, 8, null, null);

        // Stacks the title, spacing, gap, question, padding, button row and padding again. For
        // example, a title 30 high and a question 60 high give 30+50+35+60+30+40+30 = 275.
        panelHeight = titleLabel.height + rowSpacing + labelGap + subtitleLabel.height + bottomPadding + buttonHeight + bottomPadding;

        buildButtons(buttonLabels, isSelected);

        // Puts the close image at the panel's top-right. y grows downward here, so the panel's top
        // edge is screenHeight/2 - panelHeight/2.
        closeButton =  GameObject.createAtPosition( 444, GameManager.screenWidth/2 + panelWidth/2 - DialogBoxAssets.closeImage.getWidth() * 0.65f, GameManager.screenHeight/2 - panelHeight/2 + DialogBoxAssets.closeImage.getHeight() * 0.6f, DialogBoxAssets.closeImage);
        closeButton.visible = true;

    }

    private void buildButtons(String[] buttonLabels, boolean[] isSelected) {
        buttons = new MenuButton[buttonLabels.length];
        for (int i = 0; i < buttonLabels.length; i++) {

            NinePatchDrawable background;
            // When isSelected is given it must be at least as long as buttonLabels. When it is
            // null, every button uses the normal background.
            if ( isSelected == null ) {
                background = buttonBackground;
            } else if ( isSelected[i] ) {
                background = selectedBackground;
            } else {
                background = buttonBackground;
            }

            buttons[i] = new MenuButton(
                    i,
                    buttonLabels[i],
                    GameObject.createText(
                            i,
                            buttonLabels[i],
                            GameManager.screenWidth/2 - (buttonLabels.length * buttonWidth + (buttonLabels.length - 1) * columnSpacing) / 2 + i * (buttonWidth + columnSpacing) + buttonWidth/2,
                            GameManager.screenHeight/2 - panelHeight / 2 + titleLabel.height + rowSpacing + labelGap + subtitleLabel.height + bottomPadding + buttonHeight / 2,
                            buttonWidth,
                            buttonHeight),
                    background,
                    this
            );
        }
    }

    public void onTick() {

    }

    @Override
    public void update() {
        // fadeIn only drives the close image's opacity, while alpha gates input.
        if (fadeIn < 1.0f) {
            fadeIn += Easing.lerp(0, 0.95f, 0.09f);
        }
        if (closeButton != null) {
            closeButton.opacity = fadeIn;
        }

        // From 0, alpha reaches exactly 255 after 17 ticks. Until then all pointer input is
        // ignored.
        if (alpha < 255) {
            alpha += 15;
        }

        if (popup != null && popup.isDone()) {
            // The popup is reset before closing so it does not report done again.
            popup.reset();
            close();
        }
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, float alpha) {
        paintGUI(polygonSpriteBatch);
    }

    @Override
    public void paintGUI(PolygonSpriteBatch polygonSpriteBatch) {

        // draw panel
        panelBackground.draw(polygonSpriteBatch, GameManager.screenWidth / 2 - panelWidth / 2, GameManager.screenHeight / 2 - panelHeight / 2, panelWidth, panelHeight);

        // Title sits a quarter of the panel height above the screen centre.
        titleLabel.draw(polygonSpriteBatch, GameManager.screenWidth/2, GameManager.screenHeight / 2 - panelHeight / 4, 1.0f, 255, 255, 255, 255);

        // draw questionLabel inside rect
        subtitleLabel.draw(polygonSpriteBatch, GameManager.screenWidth/2, GameManager.screenHeight/2, 1.0f, 255, 255, 255, 255);

        // draw all buttons inside rect
        for (MenuButton button : buttons) {
            // Drawing a button also advances its animation and may remove this menu, so buttons
            // only animate while the menu is drawn.
            button.drawButton(polygonSpriteBatch);
        }

        if (closeButton != null) {
            Image.drawImageTinted(polygonSpriteBatch, DialogBoxAssets.closeImage, closeButton.left, closeButton.top, 255, 255, 255, (int) (closeButton.opacity * 255));
        }
    }

    @Override
    public void keyPressed(int keyCode) {
    }

    @Override
    public void keyReleased(int keyCode) {
    }

    /**
     * @param x x-position on screen
     * @param y y-position on screen
     */
    @Override
    public void pointerPressed(int button, int x, int y) {
        if (alpha < 255) {
            return;
        }

        // Every button containing the point starts its bounce. A button that is already selected
        // only has its offsets reset.
        for (MenuButton menuButton : buttons) {
            if (menuButton.sprite.containsPoint(x, y)) {
                menuButton.startBounce();
            }
        }

        // The close image dismisses at once, while any button hit by the same press still runs its
        // own fade-out.
        if (closeButton != null && closeButton.containsPoint(x, y)) {
            dismiss();
        }

        // Runs on every accepted press, even one that hits nothing. A failure there is printed and
        // does not stop the press.
        try{
            MainMenu.instance.onHide();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * @param x x-position on screen
     * @param y y-position on screen
     */
    @Override
    public void pointerReleased(int button, int x, int y) {
        if (alpha < 255) {
            return;
        }

        for (MenuButton menuButton : buttons) {
            if (menuButton.sprite.containsPoint(x, y)) {
            }

        }
    }

    @Override
    public void pointerDragged(int button, int x, int y) {
        if (alpha < 255) {
            return;
        }
    }

    public void enterPressed() {
    }

    public void accelerometerChanged(int x, int y) {
    }

    public void accelerometerReset(int x, int y) {
    }

    public void onActivated() {
    }

    public void onDeactivated() {
    }

    @Override
    public void dispose() {

    }

    public void close() {
        dismiss();
    }

    public void show() {
        // Adds the menu only when no child with the same id is already present.
        if (!isShowing()) {
            GameManager.currentScreen.addChild(this);
        }
    }

    /**
     * Menus are matched by id, so any two with the same id count as the same menu.
     * With no current screen this reports true, so show adds nothing.
     */
    public boolean isShowing() {
        if (GameManager.currentScreen != null) {
            ObjectList<Screen> children = GameManager.currentScreen.getChildren();
            for (int i = 0; i < children.size(); i++) {
                if (children.get(i).id == this.id) {
                    return true;
                }
            }
        } else { return true ; }

        return false;
    }

    public void dismiss() {
        // -111 marks a dismissal without a choice. Button choices report indexes from 0 upward.
        Tracker.instance.listener.onOptionSelected(
                this.id,
                -111);

        GameManager.currentScreen.removeChild( this);
    }
}
