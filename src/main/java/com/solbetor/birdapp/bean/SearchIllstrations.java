package com.solbetor.birdapp.bean;

/**
 * 文章列表项 (article/listArticle); no field of it is read yet.
 */
public class SearchIllstrations {
}
