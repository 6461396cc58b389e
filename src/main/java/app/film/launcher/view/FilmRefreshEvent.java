package app.film.launcher.view;

/**
 * 影视刷新事件
 */
public class FilmRefreshEvent {
}
