package ru.wellalix.restaurant.ui.mods;

import java.util.List;

import ru.wellalix.restaurant.util.VoidAction;

/**
 * Callbacks the presenter uses to drive the modifier editor; implemented by ModsEditorDialog.
 */
interface ModsEditorView {
    /**
     * Скрыть диалог
     */
    void dismiss2();

    /**
     * Список выбранных модификаторов
     *
     * @param mods модификаторы
     */
    void setSelectedMods(List mods);

    /**
     * Список модификаторов и их групп
     *
     * @param groups группы
     * @param mods   модификаторы
     */
    void setModGroups(List groups, List mods);

    /**
     * Показать тост
     *
     * @param text текст
     */
    void showToast(String text);

    /**
     * Показать диалог
     *
     * @param title       заголовок
     * @param message     сообщение
     * @param buttonTitle надпись на кнопке
     * @param afterAction действие, выполняемое после подтверждения
     */
    void showAlert(String title, String message, String buttonTitle, VoidAction afterAction);

    /**
     * Enables or disables the done button.
     */
    void setDoneEnabled(boolean state);

    /**
     * Обновить общую стоимость
     *
     * @param total сумма
     */
    void setTotal(double total);

    /**
     * Обновить список выбранных модификаторов
     */
    void refreshSelected();

    /**
     * Установка наименования блюда
     *
     * @param name наименование
     */
    void setDishName(String name);

    /**
     * Обновить список модификаторов
     */
    void refreshGroups();
}
