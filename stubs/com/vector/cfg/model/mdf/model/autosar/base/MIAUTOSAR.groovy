// Part of the stand-in for the configuration tool, not the tool itself: the model's root.
package com.vector.cfg.model.mdf.model.autosar.base

class MIAUTOSAR {
    final Node node

    MIAUTOSAR(Node node) { this.node = node }
}
