// Part of the stand-in for the configuration tool: reads and writes the ARXML nodes that the
// stand-in model wraps.
package com.vector.cfg.automation.api

import com.vector.cfg.model.access.AsrPath
import groovy.xml.XmlNodePrinter
import groovy.xml.XmlParser

import java.nio.file.Path

class Arxml {
    static Node read(Path file) { new XmlParser(false, false).parse(file.toFile()) }

    static String write(Node node) {
        StringWriter text = new StringWriter()
        XmlNodePrinter printer = new XmlNodePrinter(new PrintWriter(text), '  ')
        printer.preserveWhitespace = true
        printer.print(node)
        '<?xml version="1.0" encoding="UTF-8"?>\n' + text
    }

    static Node copy(Node node) { new XmlParser(false, false).parseText(write(node)) }

    static Node child(Node parent, String name) { parent.get(name) ? parent.get(name)[0] : parent.appendNode(name) }

    static String definition(Node node) { node.get('DEFINITION-REF').text() }

    static String path(Node node) {
        node == null ? '' : path(node.parent()) + (node.get('SHORT-NAME') ? '/' + node.get('SHORT-NAME').text() : '')
    }

    // Wraps inner in bare copies of the node's parents, up to the root.
    static Node treeClosure(Node node, Node inner) {
        Node parent = node.parent()
        if (parent == null) return inner
        Node shell = new Node(null, parent.name(), parent.attributes())
        parent.children().findAll { it.name() in ['SHORT-NAME', 'DEFINITION-REF'] }.each { shell.appendNode(it.name(), it.text()) }
        shell.append(inner)
        treeClosure(parent, shell)
    }
}

// A parameter or reference value of a container.
abstract class EcucValue {
    final Node node

    EcucValue(Node node) { this.node = node }

    AsrPath getDefRef() { AsrPath.create(Arxml.definition(node), null) }

    protected void setText(String name, Object text) { Arxml.child(node, name).value = text.toString() }
}
