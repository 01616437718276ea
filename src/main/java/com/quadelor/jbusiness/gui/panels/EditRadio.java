package com.quadelor.jbusiness.gui.panels;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class EditRadio {

	/**
	 * Mostra uma opção por botão de rádio, com opcoes[selecionado] marcada. Devolve o índice
	 * escolhido (a partir de 0) no OK, ou -1 no Cancelar ou quando a janela é fechada.
	 */
	public static int getRadio(Component parent, String titulo, String cabecalho, String[] opcoes, int selecionado) {
		JPanel jPanel = new JPanel(new GridLayout(0, 1));
		if (cabecalho != null) {
			jPanel.add(new JLabel(cabecalho));
		}
		ButtonGroup buttonGroup = new ButtonGroup();
		JRadioButton[] radios = new JRadioButton[opcoes.length];
		for (int i = 0; i < opcoes.length; i++) {
			radios[i] = new JRadioButton(opcoes[i], i == selecionado);
			buttonGroup.add(radios[i]);
			jPanel.add(radios[i]);
		}

		Object[] botoes = { "OK", "Cancelar" };
		int botao = JOptionPane.showOptionDialog(parent, jPanel, titulo, JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE, null, botoes, botoes[0]);
		if (botao == 0) {
			for (int i = 0; i < radios.length; i++) {
				if (radios[i].isSelected()) {
					return i;
				}
			}
		}
		return -1;
	}
}
