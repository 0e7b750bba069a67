package punchy.client.menu.core.ui;

/**
 * The hand editor's model as the panel sees it. Other mods' edit targets would join the model here;
 * no mod registers any in this build, so the model is used as given.
 */
final class ModTargets {

    private ModTargets() {
    }

    static HandEditorModel wrap(HandEditorModel model) {
        return model;
    }
}
