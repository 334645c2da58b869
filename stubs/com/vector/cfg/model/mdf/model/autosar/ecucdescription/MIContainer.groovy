// Part of the stand-in for the configuration tool, not the tool itself: an ECUC container.
package com.vector.cfg.model.mdf.model.autosar.ecucdescription

class MIContainer {
    final Node node

    MIContainer(Node node) { this.node = node }

    String getName() { node.get('SHORT-NAME').text() }

    List<MIContainer> getSubContainer() { node.get('SUB-CONTAINERS')['ECUC-CONTAINER-VALUE'].collect { new MIContainer(it) } }

    List getParameter() {
        node.get('PARAMETER-VALUES')[MINumericalValue.TAG].collect { new MINumericalValue(it) } +
                node.get('PARAMETER-VALUES')[MITextualValue.TAG].collect { new MITextualValue(it) } +
                node.get('REFERENCE-VALUES')[MIReferenceValue.TAG].collect { new MIReferenceValue(it) }
    }
}
