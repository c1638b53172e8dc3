package com.evbetor.app.common.config;

/**
 * Page flip animations of the reader, stored by ordinal.
 */
public enum FlipAnimation {
  OVERLAY, TRANSLATION, TRANSLATION_VERTICAL
}
