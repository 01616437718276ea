package com.quadelor.tef;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Responde aos diálogos da sessão como o operador: marca a opção ou digita o texto, e aperta um
 * botão.
 */
class Operador {

	/**
	 * Espera a janela que mostra o texto; entrada escolhe o botão de rádio com esse nome ou é
	 * digitada no campo; botao conta os botões da janela a partir de 0 (OK/Sim, Cancelar/Não), e -1
	 * fecha a janela.
	 */
	static void responde(String texto, String entrada, int botao) throws Exception {
		Window janela = espera(texto);
		SwingUtilities.invokeAndWait(() -> {
			List<JButton> botoes = new ArrayList<>();
			for (Component c : componentes(janela)) {
				if ((c instanceof JRadioButton) && ((JRadioButton) c).getText().equals(entrada)) {
					((JRadioButton) c).setSelected(true);
				} else if ((c instanceof JTextField) && (entrada != null)) {
					((JTextField) c).setText(entrada);
				} else if (c instanceof JButton) {
					botoes.add((JButton) c);
				}
			}
			if (botao == -1) {
				janela.dispatchEvent(new WindowEvent(janela, WindowEvent.WINDOW_CLOSING));
			} else {
				botoes.get(botao).doClick();
			}
		});
	}

	static Window espera(String texto) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			for (Window janela : Window.getWindows()) {
				if (janela.isShowing() && componentes(janela).stream()
						.anyMatch(c -> (c instanceof JLabel) && String.valueOf(((JLabel) c).getText()).contains(texto))) {
					// Deixa o diálogo terminar de abrir antes da resposta.
					Thread.sleep(300);
					return janela;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("Nenhuma janela mostrou: " + texto);
	}

	private static List<Component> componentes(Container container) {
		List<Component> componentes = new ArrayList<>();
		for (Component c : container.getComponents()) {
			componentes.add(c);
			if (c instanceof Container) {
				componentes.addAll(componentes((Container) c));
			}
		}
		return componentes;
	}

	/**
	 * Roda o Teste com um operador que paga em 3 parcelas no crédito.
	 */
	public static void main(String[] args) throws Exception {
		Thread operador = new Thread(() -> {
			try {
				responde("Selecione a forma de pagamento", "3:Cartao de Credito", 0);
				responde("Numero de parcelas", "3", 0);
				responde("Confirma o valor de R$ 100,00?", null, 0);
				responde("Transacao aprovada", null, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		operador.setDaemon(true);
		operador.start();
		Teste.main(args);
	}
}
